// Stand-in for the map renderer's ring lookup (geometry.RingIndex): finds the rings whose bounds
// meet a query ring's bounds.
package com.google.android.m4b.maps.geometry;

import java.util.ArrayList;
import java.util.List;

public final class RingIndex {
  private final List<Ring> rings = new ArrayList<Ring>();

  public RingIndex(Iterable<Ring> rings) {
    for (Ring ring : rings) {
      this.rings.add(ring);
    }
  }

  /** Adds to out, in index order, every ring whose bounds intersect the query's bounds. */
  public void collectRings(Ring query, List<? super Ring> out) {
    BoundingBox bounds = query.getBounds();
    for (Ring ring : rings) {
      if (ring.getBounds().intersects(bounds)) {
        out.add(ring);
      }
    }
  }
}
