// Stand-in for a map renderer internal (obfuscated at.ae, used only by ay/v): the style
// configuration that the map context hands to the tile loader and the view. Only passed on.
package com.google.android.m4b.maps.at;

public interface ae {
}
