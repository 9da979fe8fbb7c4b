// Stand-in for the map renderer's tile types (geometry.TileType): the standard base-map tiles and
// the transit layer's tiles, which are stored under their own key space.
package com.google.android.m4b.maps.geometry;

public final class TileType {
  public static final TileType STANDARD = new TileType("base", true);
  public static final TileType TRANSIT = new TileType("transit", false);

  private final String name;
  private final boolean standard;

  private TileType(String name, boolean standard) {
    this.name = name;
    this.standard = standard;
  }

  /** The tile type that holds features of the kind: transit features live in transit tiles. */
  public TileType forFeature(FeatureKind kind) {
    return kind == FeatureKind.TRANSIT ? TRANSIT : this;
  }

  public boolean isStandard() {
    return standard;
  }

  @Override
  public int hashCode() {
    return name.hashCode();
  }

  @Override
  public String toString() {
    return name;
  }
}
