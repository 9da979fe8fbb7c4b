// Stand-in for the map renderer's angle helper (geometry.Angle). Angles share Point.x's units: a
// full turn is 2^30; normalized angles lie in (-2^29, 2^29], so -2^29 is free to mean "undefined".
package com.google.android.m4b.maps.geometry;

public final class Angle {
  private static final long TURN = 1L << 30;
  private static final long HALF_TURN = 1L << 29;

  private Angle() {
  }

  /** Brings an angle into (-2^29, 2^29]. */
  public static int normalize(int angle) {
    return (int) (HALF_TURN - Math.floorMod(HALF_TURN - angle, TURN));
  }

  /** The turn from a to b, the short way round: b - a brought into (-2^29, 2^29]. */
  public static int difference(int a, int b) {
    return normalize((int) ((long) b - a));
  }

  /** Same as {@link #difference}. */
  public static int signedDelta(int a, int b) {
    return difference(a, b);
  }
}
