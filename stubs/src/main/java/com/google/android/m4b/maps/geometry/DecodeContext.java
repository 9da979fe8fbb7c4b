// Stand-in for the map renderer's tile decode context (geometry.DecodeContext): the tile (zoom, x, y)
// whose data is being read; Point.readInto places vertices relative to it.
package com.google.android.m4b.maps.geometry;

public final class DecodeContext {
  private final int zoom;
  private final int x;
  private final int y;
  private final TileType tileType;

  public DecodeContext(int zoom, int x, int y) {
    this(zoom, x, y, TileType.STANDARD);
  }

  private DecodeContext(int zoom, int x, int y, TileType tileType) {
    this.zoom = zoom;
    this.x = x;
    this.y = y;
    this.tileType = tileType;
  }

  /** The same tile in tiles of the given type. */
  public DecodeContext withTileType(TileType type) {
    return new DecodeContext(zoom, x, y, type);
  }

  public TileType getTileType() {
    return tileType;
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
