// Stand-in for a map renderer internal (obfuscated ay.a_2, used only by ay/v): the part of a map view
// that e() hands out.
package com.google.android.m4b.maps.ay;

import android.os.Handler;
import android.view.View;

import com.google.android.m4b.maps.by.k;

public final class a_2 implements k {
  public a_2(View view, t camera, Handler handler, b_2 cameraChanges) {
  }
}
