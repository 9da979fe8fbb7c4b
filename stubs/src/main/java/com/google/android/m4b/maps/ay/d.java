// Stand-in for a map renderer internal (obfuscated ay.d, used only by ay/v): the accessibility part of
// a map view that g() hands out; c() is the layer it draws with, the part itself. It draws nothing.
package com.google.android.m4b.maps.ay;

import android.view.View;

import com.google.android.m4b.maps.at.ae;
import com.google.android.m4b.maps.bq.q;
import com.google.android.m4b.maps.by.at;

public final class d implements at.a_2, q {
  private d() {
  }

  public static d a(View view, t camera, ae styleConfig) {
    return new d();
  }

  public q c() {
    return this;
  }
}
