// Stand-in for the map renderer's bounded-region interface (geometry.Bounded).
package com.google.android.m4b.maps.geometry;

public interface Bounded {
  BoundingBox getBounds();

  boolean intersects(Shape other);

  boolean contains(Point p);

  /** The box used to index this region; by default its bounds. */
  default BoundingBox getIndex() {
    return getBounds();
  }

  /** Whether this region blocks (covers) the point. */
  default boolean blocks(Point p) {
    return contains(p);
  }

  /** Whether this region blocks (meets) the shape. */
  default boolean blocks(Shape s) {
    return intersects(s);
  }
}
