/*
 * Represents a polygon as a vertex array and tests point containment with a quick bounding-box
 * check, then an even-odd count of edge crossings; equality and hashing compare the vertex arrays
 * element by element.
 */
package com.google.android.m4b.maps.geometry;

import java.util.Arrays;

public final class Polygon extends Shape {
  private Point vertices[];
  // Bounding box of the vertices, computed lazily.
  private volatile BoundingBox index;

  public Polygon(Point[] points) {
    // Stored as given; the bounding box is cached from it on first use.
    vertices = points;
  }

  @Override
  public int vertexCount() {
    return vertices.length;
  }

  @Override
  public Point getVertex(int v) {
    return vertices[v];
  }

  @Override
  public BoundingBox getIndex() {
    if (index == null) {
      index = BoundingBox.fromPoints(vertices);
    }
    return index;
  }

  @Override
  public boolean contains(Point p) {
    if (!getIndex().contains(p)) {
      return false;
    }
    int countFlipped = 0;
    int vertexCount = vertices.length;
    // Starting at the last vertex also tests the closing edge; an empty array throws here.
    Point previous = vertices[vertexCount - 1];
    for (int i = 0; i < vertexCount; i++) {
      Point current = vertices[i];
      if (GeometryUtil.rayCrossesSegment(previous, current, p)) {
        countFlipped++;
      }
      previous = current;
    }
    // An odd count means inside: three crossings give 3 & 1 == 1.
    return (countFlipped & 1) == 1;
  }

  @Override
  public int hashCode() {
    return Arrays.hashCode(vertices);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o instanceof Polygon) {
      Polygon polygon = (Polygon) o;
      return Arrays.equals(vertices, polygon.vertices);
    }
    return false;
  }
}
