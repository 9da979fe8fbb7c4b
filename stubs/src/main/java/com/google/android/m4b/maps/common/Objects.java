// Stand-in for the renderer's object helpers (common.Objects; base.* callers use this too).
package com.google.android.m4b.maps.common;

public final class Objects {
  private Objects() {
  }

  /** Null-safe equality. */
  public static boolean equal(Object a, Object b) {
    return a == b || (a != null && a.equals(b));
  }
}
