// Stand-in for a map renderer internal (obfuscated bp.f, used only by ay/v): the tile loader. It
// fetches nothing, so c(), which stops it, has nothing to stop.
package com.google.android.m4b.maps.bp;

import android.content.Context;

import com.google.android.m4b.maps.at.ae;
import com.google.android.m4b.maps.by.d;

public final class f {
  public f(Context context, Runnable onLoadError, com.google.android.m4b.maps.bz.e resourceCache,
      d.a_2 config, ae styleConfig) {
  }

  public void c() {
  }
}
