// Stand-in for the map renderer's map styles (render.MapStyle); the index is the ordinal.
package com.google.android.m4b.maps.render;

public enum MapStyle {
  NONE,
  NORMAL,
  NIGHT,
  HYBRID,
  RASTER_ONLY;

  public static final int MAX_INDEX = 4;

  public int getIndex() {
    return ordinal();
  }
}
