/*
 * Models an axis-aligned integer rectangle held as its min and max corner points, built directly
 * or by factories that fit a point array or a center and radius. Box containment and box-to-box
 * intersection treat edges as inclusive, and intersection with any other shape falls back to the
 * generic test in Shape. getVertex serves the four corners in a fixed order, creating the two
 * off-diagonal corners on first use and caching them. expandToInclude grows the box in place and
 * drops that cache, so the next getVertex rebuilds them.
 */
package com.google.android.m4b.maps.geometry;

/**
 * Represents a box defined by two opposing points. Its edges are parallel to the axes.
 */
public final class BoundingBox extends Shape {

  /**
   * The two opposite corners of this box.
   */
  protected Point min, max;

  /**
   * The remaining two corners of this box. These are calculated lazily during the first request
   * to getVertex().
   */
  private volatile Point cornerSE, cornerNW;

  public BoundingBox(Point min, Point max) {
    this.min = min;
    this.max = max;
  }
  
  /**
   * Returns a box which is the minimum bounding box for the given points.
   */
  public static BoundingBox fromPoints(Point[] points) {
    // The array must hold at least one point, or this index fails. Example: (3,5) and (1,7) give
    // min (1,5) and max (3,7).
    Point first = points[0];
    int minX = first.x;
    int maxX = first.x;
    int minY = first.y;
    int maxY = first.y;
    for (int i = 1; i < points.length; ++i) {
      Point p = points[i];
      if (p.x < minX) {
        minX = p.x;
      }
      if (p.x > maxX) {
        maxX = p.x;
      }
      if (p.y < minY) {
        minY = p.y;
      }
      if (p.y > maxY) {
        maxY = p.y;
      }
    }
    return new BoundingBox(new Point(minX, minY), new Point(maxX, maxY));
  }

  /**
   * Constructs a square box from a center point and a radius. (The side length is
   * radius * 2.)
   */
  public static BoundingBox fromCenterAndRadius(Point center, int radius) {
    // Example: center (10,10) with radius 4 gives (6,6) to (14,14), so width and height are both
    // 8.
    Point newMin = new Point(center.x - radius, center.y - radius);
    Point newMax = new Point(center.x + radius, center.y + radius);
    return new BoundingBox(newMin, newMax);
  }

  public Point getMin() {
    return min;
  }

  public Point getMax() {
    return max;
  }

  public Point getCenter() {
    // Integer division truncates, so corners (1,1) and (4,4) give a center of (2,2).
    return new Point(
        (min.x + max.x) / 2,
        (min.y + max.y) / 2);
  }

  public int getWidth() {
    return max.x - min.x;
  }

  public int getHeight() {
    return max.y - min.y;
  }

  @Override
  public boolean contains(Point point) {
    // Edges count as inside: with min (0,0) and max (2,2), the point (2,1) is contained.
    return (point.x >= min.x && point.x <= max.x)
        && (point.y >= min.y && point.y <= max.y);
  }

  @Override
  public BoundingBox getBounds() {
    return this;
  }

  @Override
  public boolean containsShape(Shape shape) {
    // Only the other shape's bounding box is compared, so a shape whose vertices all lie in this
    // box passes.
    BoundingBox bbox = shape.getBounds();
    return min.x <= bbox.min.x && min.y <= bbox.min.y
        && max.x >= bbox.max.x && max.y >= bbox.max.y;
  }

  @Override
  public boolean intersects(Shape shape) {
    if (shape instanceof BoundingBox) {
      BoundingBox other = (BoundingBox) shape;
      // Boxes that share only an edge or a corner count as intersecting, because every comparison
      // is inclusive.
      return min.x <= other.max.x && min.y <= other.max.y
          && max.x >= other.min.x && max.y >= other.min.y;
    } else {
      return super.intersects(shape);
    }
  }

  @Override
  public int vertexCount() {
    return 4;
  }

  @Override
  public Point getVertex(int index) {
    // Corners run (max.x,min.y), max, (min.x,max.y), min; the two built corners stay cached until
    // expandToInclude clears them.
    switch (index) {
      case 0:
        if (cornerSE == null) {
          cornerSE = new Point(max.x, min.y);
        }
        return cornerSE;
      case 1:
        return max;
      case 2:
        if (cornerNW == null) {
          cornerNW = new Point(min.x, max.y);
        }
        return cornerNW;
      case 3:
        return min;
      default:
        throw new ArrayIndexOutOfBoundsException();
    }
  }

  @Override
  public Point lastVertex() {
    return getVertex(3);
  }

  void expandToInclude(BoundingBox other) {
    // This changes the coordinates of the existing min and max Point objects instead of replacing
    // them, so any holder of those points, including callers of getMin and getMax, sees the new
    // values.
    min.x = Math.min(min.x, other.min.x);
    min.y = Math.min(min.y, other.min.y);
    max.x = Math.max(max.x, other.max.x);
    max.y = Math.max(max.y, other.max.y);
    // The cached corners were computed from the old extent and must be cleared, or getVertex would
    // return stale points.
    cornerSE = null;
    cornerNW = null;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + max.hashCode();
    result = prime * result + min.hashCode();
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof BoundingBox)) {
      return false;
    }
    BoundingBox other = (BoundingBox) obj;
    return other.max.equals(max) && other.min.equals(min);
  }

  @Override
  public String toString() {
    return new StringBuilder().append("[").append(min).append(", ").append(max).append("]")
        .toString();
  }
}
