// Stand-in for a map renderer internal (obfuscated at.ag, used only by ay/v): hands out the executor
// the map's background work runs on.
package com.google.android.m4b.maps.at;

import java.util.concurrent.Executor;
import java.util.concurrent.ForkJoinPool;

public final class ag {
  private ag() {
  }

  public static Executor a() {
    return ForkJoinPool.commonPool();
  }
}
