// Stand-in for a map renderer internal (obfuscated bf.h, used only by ay/v): the shared scale
// settings that a() hands to the scale controller. Only passed on.
package com.google.android.m4b.maps.bf;

public final class h {
  private static final h INSTANCE = new h();

  private h() {
  }

  public static h a() {
    return INSTANCE;
  }
}
