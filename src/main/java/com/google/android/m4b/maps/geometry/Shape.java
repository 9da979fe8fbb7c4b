package com.google.android.m4b.maps.geometry;

/**
 * A geometric shape defined by a sequence of vertex points.
 *
 * The vertices are integer points. After the last vertex, there is an implied edge back
 * to the first vertex.
 */
public abstract class Shape implements Bounded {

  /**
   * Gets the total number of points in this shape.
   */
  public abstract int vertexCount();

  /**
   * Gets the vertex at the given index.
   */
  public abstract Point getVertex(int index);

  /**
   * Gets the last vertex in this shape.
   */
  public Point lastVertex() {
    // An empty shape makes this call index -1.
    return getVertex(vertexCount() - 1);
  }

  /**
   * Computes the bounding box of this shape.
   */
  @Override
  public BoundingBox getBounds() {
    // Requires at least one vertex; z is ignored.
    int minX = getVertex(0).x;
    int maxX = getVertex(0).x;
    int minY = getVertex(0).y;
    int maxY = getVertex(0).y;
    for (int i = 1; i < vertexCount(); ++i) {
      minX = Math.min(minX, getVertex(i).x);
      maxX = Math.max(maxX, getVertex(i).x);
      minY = Math.min(minY, getVertex(i).y);
      maxY = Math.max(maxY, getVertex(i).y);
    }
    return new BoundingBox(new Point(minX, minY), new Point(maxX, maxY));
  }

  /**
   * Checks that every vertex of the other shape is contained in this shape, and that no edges
   * of the two shapes intersect.
   */
  public boolean containsShape(Shape shape) {
    // A shape whose bounds do not meet ours cannot be inside, so this cheap test runs first.
    if (!getBounds().intersects(shape.getBounds())) {
      return false;
    }
    for (int i = 0; i < shape.vertexCount(); ++i) {
      if (!contains(shape.getVertex(i))) {
        return false;
      }
    }
    return !edgesIntersect(shape);
  }

  /**
   * Checks whether this shape intersects the other shape.
   */
  @Override
  public boolean intersects(Shape shape) {
    if (!getBounds().intersects(shape.getBounds())) {
      return false;
    }
    // If no edges cross, one shape is inside the other only if that shape's first vertex is, so
    // testing one vertex each way is enough.
    return contains(shape.getVertex(0))
        || shape.contains(getVertex(0))
        || edgesIntersect(shape);
  }

  /**
   * True if any edge of this shape intersects any edge of the other shape.
   */
  private boolean edgesIntersect(Shape shape) {
    int vertexCount1 = vertexCount();
    int vertexCount2 = shape.vertexCount();
    if (vertexCount1 == 0 || vertexCount2 == 0) {
      return false;
    }
    // Starts from the last vertex so the implied closing edge back to vertex 0 is tested first.
    Point vertex1a = lastVertex();
    Point lastVertex2 = shape.lastVertex();
    for (int i = 0; i < vertexCount1; i++) {
      Point vertex1b = getVertex(i);
      Point vertex2a = lastVertex2;
      for (int j = 0; j < vertexCount2; j++) {
        Point vertex2b = shape.getVertex(j);
        if (GeometryUtil.segmentsIntersect(vertex1a, vertex1b, vertex2a, vertex2b)) {
          return true;
        }
        // Moves along the other shape's edges, the closing edge included.
        vertex2a = vertex2b;
      }
      vertex1a = vertex1b;
    }
    return false;
  }

  @Override
  public abstract boolean contains(Point point);
}
