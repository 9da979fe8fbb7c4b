// Stand-in for the map renderer's tile header (geometry.TileHeader): the tile's type code.
package com.google.android.m4b.maps.geometry;

public final class TileHeader {
  private final int type;

  public TileHeader(int type) {
    this.type = type;
  }

  public int getType() {
    return type;
  }
}
