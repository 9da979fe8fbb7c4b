// Stand-in for the map renderer's time source (time.Clock): milliseconds of the system uptime
// clock.
package com.google.android.m4b.maps.time;

import android.os.SystemClock;

public class Clock {
  public static final Clock DEFAULT = new Clock();

  public static long now() {
    return SystemClock.uptimeMillis();
  }
}
