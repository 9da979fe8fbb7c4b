// Stand-in for a map renderer internal (obfuscated ay.c, used only by ay/v): turns a map position into
// the LatLng handed to listeners.
package com.google.android.m4b.maps.ay;

import com.google.android.m4b.maps.geometry.ab;
import com.google.android.m4b.maps.model.LatLng;

public final class c {
  private c() {
  }

  public static LatLng a(ab point) {
    return new LatLng(point.e(), point.g());
  }
}
