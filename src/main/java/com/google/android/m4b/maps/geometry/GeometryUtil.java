package com.google.android.m4b.maps.geometry;

public final class GeometryUtil {
  /**
   * Returns the sign of the cross product (c - a) x (c - b).
   *
   * @return  -1 or +1 depending on the turn direction of abc,
   *           0 if a, b, and c are colinear
   */
  public static int orientation(Point a, Point b, Point c) {
    // Each difference is widened to long before subtracting so int coordinates of opposite sign
    // cannot overflow, and the two products then fit in a long.
    long cax = (long) c.x - a.x;
    long cby = (long) c.y - b.y;
    long cay = (long) c.y - a.y;
    long cbx = (long) c.x - b.x;
    long cross = cax * cby - cay * cbx;
    // This trick gives the sign of cross any time it is not zero.
    return (int) ((cross >> 63) | (cross == 0 ? 0 : 1));
  }

  /**
   * Returns whether the closed line segments ab and cd intersect.  Segments
   * that only touch at an end point are considered intersecting.
   */
  public static boolean segmentsIntersect(Point a, Point b, Point c, Point d) {
    // The deltas are taken in int, so coordinates more than about 2^31 apart wrap before the long
    // products below.
    int abx = b.x - a.x, aby = b.y - a.y;
    int cdx = d.x - c.x, cdy = d.y - c.y;
    int acx = c.x - a.x, acy = c.y - a.y;
    long cdCrossAb = (long) cdx * aby - (long) cdy * abx;
    if (cdCrossAb == 0) {
      // Colinear or parallel

      if (acx == 0 && acy == 0) {
        // c coincides with a.
        return true;
      }
      // Zero here means c lies on the line through a and b, so the segments are colinear rather
      // than merely parallel.
      long acCrossAb = (long) acx * aby - (long) acy * abx;
      if (acCrossAb != 0) {
        // Parallel but not on the same line.
        return false;
      }
      // Colinear case.
      // If the first segment is degenerate, test whether a lies on cd.
      if (abx == 0 && aby == 0) {
        return isCollinearOnSegment(c, d, a);
      }
      // If the second segment is degenerate, test whether c lies on ab.
      if (cdx == 0 && cdy == 0) {
        return isCollinearOnSegment(a, b, c);
      }
      // The segments overlap if an end point of one projects into the
      // range of the other.
      return projectsOntoSegment(a, b, c)
          || projectsOntoSegment(a, b, d)
          || projectsOntoSegment(c, d, a)
          || projectsOntoSegment(c, d, b);
    }
    // Compute the coefficient in the ab space.
    double tA = (double) ((long) abx * acy + (long) -acx * aby) / cdCrossAb;
    // A parameter outside [0, 1] puts the crossing beyond a or b on the infinite line, so the
    // closed segments miss each other.
    if (tA < 0 || tA > 1) {
      return false;
    }
    // Compute the coefficient in the cd space.
    double tB = (double) ((long) acx * cdy - (long) cdx * acy) / -cdCrossAb;
    return tB >= 0 && tB <= 1;
  }

  /**
   * Computes the intersection of two line segments if there is an intersection.
   *
   * @return true if the segments intersect, or false otherwise.  If true,
   * then result will contain the location of the intersection point.
   */
  public static boolean segmentIntersection(Point l1p1, Point l1p2, Point l2p1, Point l2p2,
      Point result) {
    long denom = (long) (l2p2.x - l2p1.x) * (l1p1.y - l1p2.y)
        + (long) (l2p2.y - l2p1.y) * (l1p2.x - l1p1.x);
    // With a zero denominator the lines are parallel; the point reported is an end point of the
    // second segment that lies on the first segment, else the first segment's start when it lies
    // on the second, and if none does the result is left untouched.
    if (denom == 0) {
      // The segments are parallel.
      if (isCollinearOnSegment(l1p1, l1p2, l2p1)) {
        result.set(l2p1);
      } else if (isCollinearOnSegment(l1p1, l1p2, l2p2)) {
        result.set(l2p2);
      } else if (isCollinearOnSegment(l2p1, l2p2, l1p1)) {
        result.set(l1p1);
      } else {
        return false;
      }
      return true;
    }
    long numA = (long) (l1p1.x - l2p1.x) * (l1p1.y - l1p2.y)
        + (long) (l1p2.x - l1p1.x) * (l1p1.y - l2p1.y);
    double a = numA / (double) denom;
    // The first segment's own parameter must lie in [0, 1] too.
    long numB = (long) (l2p2.x - l2p1.x) * (l1p1.y - l2p1.y)
        - (long) (l2p2.y - l2p1.y) * (l1p1.x - l2p1.x);
    double b = numB / (double) denom;
    if (a < 0 || a > 1 || b < 0 || b > 1) {
      // Segments do not intersect
      return false;
    }
    // The crossing is placed along the second segment using the first segment's parameter; the
    // cast truncates toward zero, so e.g. 2.7 gives 2 and -2.7 gives -2.
    result.x = (int) (l2p1.x + a * (l2p2.x - l2p1.x));
    result.y = (int) (l2p1.y + a * (l2p2.y - l2p1.y));
    return true;
  }

  /**
   * Returns whether a ray cast from c crosses the line segment ab.  Used for
   * counting crossings in point-in-polygon tests.
   *
   * @param a one point on a line segment
   * @param b another point on a line segment
   * @param c the origin of the ray
   * @return true if the ray from c crosses the line segment ab
   */
  public static boolean rayCrossesSegment(Point a, Point b, Point c) {

    int ax = a.x;
    int ay = a.y;
    int bx = b.x;
    int by = b.y;
    int cx = c.x;
    int cy = c.y;

    // Edges wholly at or below the ray's height are skipped; treating an end point at cy as below
    // keeps a vertex exactly on the ray from being counted twice.
    if (ay <= cy && by <= cy) {
      return false;
    }
    // An edge is a candidate only when c.x falls in the half-open range [min x, max x), so a
    // vertex shared by two edges is counted once.
    if ((cx >= ax && cx >= bx)
        || (cx < ax && cx < bx)) {
      return false;
    }

    // Both products are compared in long to avoid overflow; the comparison flips with the edge
    // direction because dividing by (bx - ax) would change sign.
    if (bx >= ax) {
      return (long) (cx - ax) * (by - ay) > (long) (bx - ax) * (cy - ay);
    } else {
      return (long) (cx - ax) * (by - ay) < (long) (bx - ax) * (cy - ay);
    }
  }

  /**
   * d = a + b
   */
  public static void add(Point a, Point b, Point d) {
    d.x = a.x + b.x;
    d.y = a.y + b.y;
  }

  /**
   * d = a - b
   */
  public static void subtract(Point a, Point b, Point d) {
    d.x = a.x - b.x;
    d.y = a.y - b.y;
  }

  /**
   * m = (a + b) / 2
   */
  public static void midpoint(Point a, Point b, Point m) {
    // Each coordinate is halved before adding so the sum cannot overflow; halving truncates, so
    // (3, 3) gives 1 + 1 = 2, not 3.
    m.x = a.x / 2 + b.x / 2;
    m.y = a.y / 2 + b.y / 2;
  }

  /**
   * Writes into vr the vector v turned by a quarter turn and scaled to
   * length len.  A zero vector v gives (len, 0).
   */
  public static void perpendicularOffset(Point v, float len, Point vr) {
    // The normalization factor is folded into the rotation to save work.
    float l = (float) Math.hypot(v.x, v.y);
    // A zero vector has no direction, so (len, 0) is written instead of dividing by zero.
    if (l == 0) {
      vr.x = (int) len;
      vr.y = 0;
      return;
    }
    float r = len / l;
    vr.x = (int) (-v.y * r);
    vr.y = (int) (v.x * r);
  }

  /**
   * Writes into p the vector c turned by a quarter turn: (-c.y, c.x).
   */
  public static void perpendicular(Point c, Point p) {
    p.x = -c.y;
    p.y = c.x;
  }

  /**
   * Returns the bearing of c as seen from b.
   */
  public static float bearingBetween(Point b, Point c) {
    return bearingOf(c.x - b.x, c.y - b.y);
  }

  /**
   * Returns the bearing in degrees of the vector (x, y), measured clockwise
   * from the positive y axis, in the range [0, 360).
   */
  public static float bearingOf(int x, int y) {
    // atan2 gives 0 at 3 o'clock and increases counter-clockwise; turn it
    // into a clockwise angle with 0 at 12 o'clock.
    float polarDir = 90 - (float) (Math.atan2(y, x) * 180 / Math.PI);
    // The raw value lies in (-90, 270], so one wrap of 360 brings it into [0, 360).
    if (polarDir < 0) {
      polarDir += 360;
    }
    return polarDir;
  }

  /**
   * Returns the z component of the cross product a x b.
   */
  public static long cross(Point a, Point b) {
    long ax = a.x;
    long ay = a.y;
    long bx = b.x;
    long by = b.y;
    return (ax * by) - (ay * bx);
  }

  /**
   * Returns whether p projects into the closed range of ab: the dot product of ap with ab lies
   * between 0 and |ab|^2.
   */
  private static boolean projectsOntoSegment(Point a, Point b, Point p) {
    long abx = b.x - a.x;
    long aby = b.y - a.y;
    long ap_dot_ab = (p.x - a.x) * abx + (p.y - a.y) * aby;
    if (ap_dot_ab < 0) {
      return false;
    }
    long abLen = abx * abx + aby * aby;
    return ap_dot_ab <= abLen;
  }

  /**
   * Returns whether p lies on segment ab: |ap| must not exceed |ab| and ap must lie along ab and
   * point the same way, which the exact cross and dot products test.
   */
  private static boolean isCollinearOnSegment(Point a, Point b, Point p) {
    long ab_x = b.x - a.x;
    long ab_y = b.y - a.y;
    long ap_x = p.x - a.x;
    long ap_y = p.y - a.y;
    double abLen = Math.sqrt(ab_x * ab_x + ab_y * ab_y);
    double apLen = Math.sqrt(ap_x * ap_x + ap_y * ap_y);
    if (apLen > abLen) {
      return false;
    }
    return ab_x * ap_y == ab_y * ap_x && ab_x * ap_x + ab_y * ap_y >= 0;
  }
}
