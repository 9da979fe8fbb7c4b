// Stand-in for a map renderer internal (obfuscated bp.e, used only by ay/v): the tile loader factory;
// a is the default one. Only passed on.
package com.google.android.m4b.maps.bp;

public final class e {
  public static final e a = new e();

  private e() {
  }
}
