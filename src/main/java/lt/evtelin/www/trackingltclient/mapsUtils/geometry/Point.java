package lt.evtelin.www.trackingltclient.mapsUtils.geometry;

/**
 * A 2D point.
 */
public class Point {
  /**
   * Immutable, because both coordinates are final and set only in the constructor.
   */
  public final double x;
  public final double y;

  /**
   * Construct a point with (x, y).
   */
  public Point(double x, double y) {
    this.x = x;
    this.y = y;
  }

  @Override public String toString() {
    return "Point{" +
        "x=" + x +
        ", y=" + y +
        '}';
  }
}
