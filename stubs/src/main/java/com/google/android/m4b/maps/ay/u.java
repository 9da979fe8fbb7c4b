// Stand-in for a map renderer internal (obfuscated ay.u): the interface of the map view that ay.v
// implements and v.a(...) returns.
package com.google.android.m4b.maps.ay;

import android.view.View;

import com.google.android.m4b.maps.aa.aa;
import com.google.android.m4b.maps.aa.ag;
import com.google.android.m4b.maps.aa.y;
import com.google.android.m4b.maps.bq.n;
import com.google.android.m4b.maps.by.at;
import com.google.android.m4b.maps.by.av;
import com.google.android.m4b.maps.by.ax;
import com.google.android.m4b.maps.by.bg;
import com.google.android.m4b.maps.model.LatLngBounds;

public interface u {
  /** A listener for taps and long presses on the map. */
  interface a_2 {
  }

  void a();

  void b();

  void a(y listener);

  void a(aa listener);

  void a(a_2 listener);

  n c();

  View d();

  com.google.android.m4b.maps.by.k e();

  com.google.android.m4b.maps.by.j f();

  at.a_2 g();

  ax h();

  av.a_2 i();

  com.google.android.m4b.maps.by.ae j();

  bg k();

  boolean a(boolean enabled);

  boolean b(boolean enabled);

  boolean c(boolean enabled);

  void a(int type);

  void l();

  void a(boolean visible, boolean animate);

  void a(float angleRad, float scaleFactor);

  com.google.android.m4b.maps.by.c m();

  void n();

  void a(ag listener);

  void o();

  void p();

  void q();

  void r();

  void a(float minZoom);

  void b(float maxZoom);

  void s();

  void a(LatLngBounds bounds);
}
