// Stand-in for the map renderer's segment test callback (geometry.SegmentPredicate).
package com.google.android.m4b.maps.geometry;

public interface SegmentPredicate {
  boolean matches(Point a, Point b);
}
