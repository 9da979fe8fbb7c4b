// Stand-in for a map renderer internal (obfuscated by.ae, used only by ay/v): the map view's scale controller that j() hands out.
package com.google.android.m4b.maps.by;

public interface ae {
}
