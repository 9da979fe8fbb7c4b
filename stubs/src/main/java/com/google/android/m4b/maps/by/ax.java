// Stand-in for a map renderer internal (obfuscated by.ax, used only by ay/v): the map view's part that h() hands out.
package com.google.android.m4b.maps.by;

public interface ax {
}
