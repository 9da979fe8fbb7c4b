// Stand-in for the map renderer's label snapshot (geometry.LabelSnapshot): the visible area a
// label must lie within.
package com.google.android.m4b.maps.geometry;

public class LabelSnapshot {
  private final BoundingBox visible;

  public LabelSnapshot(BoundingBox visible) {
    this.visible = visible;
  }

  public boolean containsBounds(BoundingBox bounds) {
    return visible.containsShape(bounds);
  }
}
