// Stand-in for the map renderer's line segment shape (geometry.Segment).
package com.google.android.m4b.maps.geometry;

public final class Segment extends Shape {
  private final Point start;
  private final Point end;

  public Segment(Point start, Point end) {
    this.start = start;
    this.end = end;
  }

  public Point getStart() {
    return start;
  }

  public Point getEnd() {
    return end;
  }

  @Override
  public int vertexCount() {
    return 2;
  }

  @Override
  public Point getVertex(int index) {
    switch (index) {
      case 0:
        return start;
      case 1:
        return end;
      default:
        throw new ArrayIndexOutOfBoundsException(index);
    }
  }

  @Override
  public boolean contains(Point point) {
    return GeometryUtil.segmentsIntersect(start, end, point, point);
  }
}
