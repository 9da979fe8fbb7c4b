// Stand-in for the renderer's log switch (at.DebugLog; logging.DebugLog callers use this too):
// asks Android's Log whether the tag logs at the level.
package com.google.android.m4b.maps.at;

import android.util.Log;

public final class DebugLog {
  private DebugLog() {
  }

  public static boolean isLoggable(String tag, int level) {
    return Log.isLoggable(tag, level);
  }
}
