// Stand-in for a map renderer internal (obfuscated by.k, used only by ay/v): the map view's part that e() hands out.
package com.google.android.m4b.maps.by;

public interface k {
}
