// Stand-in for a map renderer internal (obfuscated bz.e, used only by ay/v): the resource cache of a
// map context. Only passed on.
package com.google.android.m4b.maps.bz;

public interface e {
}
