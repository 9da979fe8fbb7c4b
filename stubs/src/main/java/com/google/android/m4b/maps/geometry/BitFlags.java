// Stand-in for the map renderer's flag helper (geometry.BitFlags).
package com.google.android.m4b.maps.geometry;

public final class BitFlags {
  private BitFlags() {}

  /** Whether the mask's bits are set in flags. */
  public static boolean isSet(int flags, int mask) {
    return (flags & mask) == mask;
  }
}
