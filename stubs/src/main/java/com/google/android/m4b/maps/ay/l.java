// Stand-in for a map renderer internal (obfuscated ay.l, used only by ay/v): a layer of the map view
// that h() hands out. It draws nothing.
package com.google.android.m4b.maps.ay;

import android.view.View;

import com.google.android.m4b.maps.bp.f;
import com.google.android.m4b.maps.bq.q;
import com.google.android.m4b.maps.by.ax;

import java.util.concurrent.ScheduledExecutorService;

public final class l implements ax, q {
  public l(View view, ScheduledExecutorService executor, f tileLoader) {
  }
}
