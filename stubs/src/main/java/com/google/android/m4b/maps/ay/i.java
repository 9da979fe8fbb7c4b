// Stand-in for a map renderer internal (obfuscated ay.i, used only by ay/v): tells the view
// controller about the map view; a() is the map view's b() step, with nothing to tell here.
package com.google.android.m4b.maps.ay;

import android.view.View;

import com.google.android.m4b.maps.by.ao;
import com.google.android.m4b.maps.by.bs;

public final class i {
  private i() {
  }

  public static i a(View view, ao viewController, bs renderingSurface) {
    return new i();
  }

  public void a() {
  }
}
