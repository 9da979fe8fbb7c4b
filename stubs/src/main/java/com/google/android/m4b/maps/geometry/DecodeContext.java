// Stand-in for the map renderer's tile decode context (geometry.DecodeContext): the tile (zoom, x, y)
// whose data is being read; Point.readInto places vertices relative to it.
package com.google.android.m4b.maps.geometry;

public final class DecodeContext {
  private final int zoom;
  private final int x;
  private final int y;

  public DecodeContext(int zoom, int x, int y) {
    this.zoom = zoom;
    this.x = x;
    this.y = y;
  }

  public int getZoom() {
    return zoom;
  }

  public int getX() {
    return x;
  }

  public int getY() {
    return y;
  }
}
