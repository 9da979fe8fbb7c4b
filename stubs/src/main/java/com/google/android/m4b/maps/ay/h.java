// Stand-in for a map renderer internal (obfuscated ay.h, used only by ay/v): the scale controller. It
// keeps whether the scale is shown: a() shows it, b() hides it, d() tells; its layer kind is bb.b.
package com.google.android.m4b.maps.ay;

import android.os.Handler;

import com.google.android.m4b.maps.by.ae;
import com.google.android.m4b.maps.by.bs;
import com.google.android.m4b.maps.geometry.bb;

public final class h implements ae {
  private boolean shown;

  private h() {
  }

  public static h a(com.google.android.m4b.maps.bf.h settings, Handler handler,
      bs renderingSurface) {
    return new h();
  }

  public bb e() {
    return bb.b;
  }

  public boolean d() {
    return shown;
  }

  public boolean a() {
    shown = true;
    return true;
  }

  public void b() {
    shown = false;
  }
}
