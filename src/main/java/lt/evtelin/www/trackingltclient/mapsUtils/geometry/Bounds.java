/*
 * Axis-aligned rectangle with its edges and centre fixed at construction; contains counts points
 * on an edge as inside, while intersects uses strict comparisons, so two boxes that only share an
 * edge do not intersect.
 */
package lt.evtelin.www.trackingltclient.mapsUtils.geometry;

/**
 * A bounding box.
 */
public class Bounds {
  public final double minX, minY, maxX, maxY, midX, midY;

  /**
   * Arguments come as minX, maxX, minY, maxY, not as two corner points; bounds 0..100 on x give
   * midX 50.
   */
  public Bounds(double minX, double maxX, double minY, double maxY) {
    this.minX = minX;
    this.minY = minY;
    this.maxX = maxX;
    this.maxY = maxY;
    this.midX = (minX + maxX) / 2;
    this.midY = (minY + maxY) / 2;
  }

  public boolean contains(double x, double y) {
    return minX <= x && x <= maxX && minY <= y && y <= maxY;
  }

  public boolean contains(Point point) {
    return contains(point.x, point.y);
  }

  public boolean intersects(double minX, double maxX, double minY, double maxY) {
    return minX < this.maxX && this.minX < maxX && minY < this.maxY && this.minY < maxY;
  }

  public boolean intersects(Bounds other) {
    return intersects(other.minX, other.maxX, other.minY, other.maxY);
  }

  public boolean containsBounds(Bounds other) {
    return other.minX >= minX && other.maxX <= maxX && other.minY >= minY && other.maxY <= maxY;
  }
}
