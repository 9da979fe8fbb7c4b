// Stand-in for a map renderer internal (obfuscated by.x, used only by ay/v): runs a task later on the
// main thread; calls of a() before it has run are folded into one run.
package com.google.android.m4b.maps.by;

import android.os.Handler;
import android.os.Looper;

public final class x {
  private final Handler handler = new Handler(Looper.getMainLooper());
  private final Runnable task;
  private boolean pending;

  public x(final Runnable task) {
    this.task = new Runnable() {
      @Override
      public void run() {
        pending = false;
        task.run();
      }
    };
  }

  public void a() {
    if (!pending) {
      pending = true;
      handler.post(task);
    }
  }
}
