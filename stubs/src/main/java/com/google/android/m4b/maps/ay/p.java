// Stand-in for a map renderer internal (obfuscated ay.p, used only by ay/v): the backdrop part of a
// map view that k() hands out. It shows nothing.
package com.google.android.m4b.maps.ay;

import android.view.View;

import com.google.android.m4b.maps.by.bg;
import com.google.android.m4b.maps.by.bx;

import java.util.concurrent.Executor;

public final class p implements bg {
  public p(View view, View backdrop, Object params, boolean enabled, Executor executor,
      bx options) {
  }
}
