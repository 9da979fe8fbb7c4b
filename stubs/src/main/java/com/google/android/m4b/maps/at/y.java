// Stand-in for a map renderer internal (obfuscated at.y, used only by ay/v): reports an error message
// to the log.
package com.google.android.m4b.maps.at;

import android.util.Log;

public final class y {
  private static final String TAG = "MapView";

  private y() {
  }

  public static void a(String message) {
    Log.e(TAG, message);
  }
}
