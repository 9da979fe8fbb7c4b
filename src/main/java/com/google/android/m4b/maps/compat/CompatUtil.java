/*
 * Reports whether the running Android API level is at least Ice Cream Sandwich.
 */
package com.google.android.m4b.maps.compat;

import android.os.Build;

public final class CompatUtil {

  public static boolean supportsIcs() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
  }
}
