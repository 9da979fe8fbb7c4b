// Stand-in for the map renderer's circular angle interval (math.AngleInterval): an arc of the circle
// in radians, from lo turning counter-clockwise by length, with angles kept in (-PI, PI].
package com.google.android.m4b.maps.math;

public final class AngleInterval {
  private static final double TWO_PI = 2 * Math.PI;

  /** Start of the arc, in (-PI, PI]. */
  private final double lo;
  /** Length of the arc, in [0, 2 PI]; negative for the empty interval. */
  private final double length;

  private AngleInterval(double lo, double length) {
    this.lo = lo;
    this.length = length;
  }

  public static AngleInterval empty() {
    return new AngleInterval(Math.PI, -1);
  }

  /** The shorter arc holding both angles (radians). */
  public static AngleInterval fromPointPair(double a, double b) {
    double d = turn(a, b);
    return d <= Math.PI
        ? new AngleInterval(wrap(a), d)
        : new AngleInterval(wrap(b), TWO_PI - d);
  }

  /** Converts Point.x units (a full turn is 2^30) to radians. */
  public static double toRadians(int angle) {
    return angle * Math.PI / (1 << 29);
  }

  /** The shortest arc holding both intervals. */
  public AngleInterval union(AngleInterval other) {
    if (isEmpty()) {
      return other;
    }
    if (other.isEmpty()) {
      return this;
    }
    double fromThis = Math.max(length, turn(lo, other.lo) + other.length);
    double fromOther = Math.max(other.length, turn(other.lo, lo) + length);
    return fromThis <= fromOther
        ? new AngleInterval(lo, Math.min(fromThis, TWO_PI))
        : new AngleInterval(other.lo, Math.min(fromOther, TWO_PI));
  }

  public boolean isEmpty() {
    return length < 0;
  }

  public boolean contains(double radians) {
    return !isEmpty() && turn(lo, radians) <= length;
  }

  /** The middle of the arc. */
  public Center getCenter() {
    return new Center(wrap(lo + length / 2));
  }

  /** An angle in radians. */
  public static final class Center {
    private final double radians;

    Center(double radians) {
      this.radians = radians;
    }

    public double radians() {
      return radians;
    }
  }

  /** The counter-clockwise turn from a to b, in [0, 2 PI). */
  private static double turn(double a, double b) {
    double d = (b - a) % TWO_PI;
    return d < 0 ? d + TWO_PI : d;
  }

  /** Brings an angle into (-PI, PI]. */
  private static double wrap(double a) {
    return Math.PI - turn(a, Math.PI);
  }
}
