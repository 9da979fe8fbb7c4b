package com.google.android.m4b.maps.geometry;

public final class VectorMath {
  /**
   * d = a + b
   */
  public static void add(Point a, Point b, Point d) {
    d.x = a.x + b.x;
    d.y = a.y + b.y;
    d.z = a.z + b.z;
  }

  /**
   * d = a - b
   */
  public static void subtract(Point a, Point b, Point d) {
    d.x = a.x - b.x;
    d.y = a.y - b.y;
    d.z = a.z - b.z;
  }

  /**
   * d = a * b
   */
  public static void scale(Point a, float b, Point d) {
    d.x = (int) (a.x * b);
    d.y = (int) (a.y * b);
    d.z = (int) (a.z * b);
  }

  /**
   * A zero-length p divides by zero here, giving NaN or infinite floats that the int casts turn
   * into 0 or the int extremes.
   */
  public static void scaleToLength(Point p, float len, Point outP) {
    float p_len = p.length();
    outP.x = (int) (p.x * len / p_len);
    outP.y = (int) (p.y * len / p_len);
    outP.z = (int) (p.z * len / p_len);
  }

  /**
   * Returns the dot product of a and b.
   */
  public static float dot(Point a, Point b) {
    return (float) a.x * b.x
        + (float) a.y * b.y
        + (float) a.z * b.z;
  }

  /**
   * @param f An interpolation factor; 0 gives p, 1 gives q, values between
   *          lie on the segment PQ and other values extrapolate.
   */
  public static void interpolate(Point p, Point q, float f, Point d) {
    // Only the scaled difference is truncated before adding p, so f = 0 always gives p exactly.
    d.x = (int) ((q.x - p.x) * f) + p.x;
    d.y = (int) ((q.y - p.y) * f) + p.y;
    d.z = (int) ((q.z - p.z) * f) + p.z;
  }

  /**
   * Given a point p and a line through a and b, returns a value t that gives
   * the parameterized form of the projection of p onto the line, namely t in:
   *
   * proj(p) = a + t * (b - a)
   *
   * @param a one point on the line
   * @param b another point on the line, giving a line of a - b
   * @param p the point projected onto a - b.
   *
   * @return The projection parameter such that projParam=0 corresponds to
   *     the point a, and projParam=1 corresponds to the point b.  Points
   *     of the return value between those values are on the a-b segment.
   */
  public static float projectionParameter(Point a, Point b, Point p) {
    float abx = b.x - a.x;
    float aby = b.y - a.y;
    float abz = b.z - a.z;
    // A degenerate line with a equal to b divides by zero and yields NaN or an infinity.
    return (abx * (p.x - a.x) + aby * (p.y - a.y)
        + abz * (p.z - a.z))
        / (abx * abx + aby * aby + abz * abz);
  }

  public static Point offsetBy(Point p1, Point p2, float percentage) {
    Point offset = new Point();
    // The sign is flipped, so a positive percentage moves the result from p1 away from p2; x goes
    // through Angle.difference while y and z use a plain difference.
    float inflation = -percentage;
    offset.set((int) (Angle.difference(p1.x, p2.x) * inflation) + p1.x,
        (int) ((p2.y - p1.y) * inflation) + p1.y,
        (int) ((p2.z - p1.z) * inflation) + p1.z);
    return offset;
  }
}
