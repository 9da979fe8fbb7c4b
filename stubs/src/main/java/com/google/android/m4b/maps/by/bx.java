// Stand-in for a map renderer internal (obfuscated by.bx, used only by ay/v): the options of a map context. Only passed on.
package com.google.android.m4b.maps.by;

public interface bx {
}
