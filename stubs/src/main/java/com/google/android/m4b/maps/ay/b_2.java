// Stand-in for a map renderer internal (obfuscated ay.b_2, used only by ay/v): the part of a map view
// that f() hands out and that reports camera changes on the main thread's handler.
package com.google.android.m4b.maps.ay;

import android.os.Handler;

import com.google.android.m4b.maps.by.j;

public final class b_2 implements j {
  public b_2(Handler handler) {
  }
}
