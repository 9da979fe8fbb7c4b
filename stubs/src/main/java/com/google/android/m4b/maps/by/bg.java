// Stand-in for a map renderer internal (obfuscated by.bg, used only by ay/v): the map view's backdrop part that k() hands out.
package com.google.android.m4b.maps.by;

public interface bg {
}
