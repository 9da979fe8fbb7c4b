// Stand-in for a map renderer internal (obfuscated ay.f, used only by ay/v): sets the tile source of a
// map context up; the stand-in loads no tiles, so there is nothing to set up.
package com.google.android.m4b.maps.ay;

import com.google.android.m4b.maps.bp.e;
import com.google.android.m4b.maps.by.d;

public final class f {
  private f() {
  }

  public static void a(d mapContext, com.google.android.m4b.maps.bp.f tileLoader, e factory) {
  }
}
