// Stand-in for the map renderer's label scene (geometry.LabelScene): the visible area and the rings
// of the features that can carry labels.
package com.google.android.m4b.maps.geometry;

import java.util.List;

public final class LabelScene extends LabelSnapshot {
  private final BoundingBox visible;
  private final List<Ring> rings;

  public LabelScene(BoundingBox visible, List<Ring> rings) {
    super(visible);
    this.visible = visible;
    this.rings = rings;
  }

  public LabelSnapshot getSnapshot() {
    return new LabelSnapshot(visible);
  }

  public List<Ring> getRings() {
    return rings;
  }

  public boolean containsPoint(Point point) {
    return visible.contains(point);
  }
}
