// Stand-in for a map renderer internal (obfuscated by.j, used only by ay/v): the map view's part that f() hands out.
package com.google.android.m4b.maps.by;

public interface j {
}
