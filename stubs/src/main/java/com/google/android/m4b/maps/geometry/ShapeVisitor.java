// Stand-in for the map renderer's shape accumulator (geometry.ShapeVisitor): collects the shapes it
// visits and the regions it is given, and answers as the union of them.
package com.google.android.m4b.maps.geometry;

import java.util.ArrayList;
import java.util.List;

public class ShapeVisitor implements Bounded {
  private final List<Bounded> regions;

  public ShapeVisitor(int capacity) {
    regions = new ArrayList<Bounded>(Math.max(capacity, 0));
  }

  public void visit(Shape shape) {
    regions.add(shape);
  }

  public void accumulate(Bounded region) {
    regions.add(region);
  }

  /** The box around all regions, or null when there are none. */
  @Override
  public BoundingBox getBounds() {
    if (regions.isEmpty()) {
      return null;
    }
    Point min = new Point(Integer.MAX_VALUE, Integer.MAX_VALUE);
    Point max = new Point(Integer.MIN_VALUE, Integer.MIN_VALUE);
    for (Bounded region : regions) {
      BoundingBox b = region.getBounds();
      min.set(Math.min(min.x, b.getMin().x), Math.min(min.y, b.getMin().y));
      max.set(Math.max(max.x, b.getMax().x), Math.max(max.y, b.getMax().y));
    }
    return new BoundingBox(min, max);
  }

  @Override
  public boolean intersects(Shape other) {
    for (Bounded region : regions) {
      if (region.intersects(other)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean contains(Point p) {
    for (Bounded region : regions) {
      if (region.contains(p)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean blocks(Point p) {
    for (Bounded region : regions) {
      if (region.blocks(p)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean blocks(Shape s) {
    for (Bounded region : regions) {
      if (region.blocks(s)) {
        return true;
      }
    }
    return false;
  }
}
