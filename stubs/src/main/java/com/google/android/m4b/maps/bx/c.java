// Stand-in for a map renderer internal (obfuscated bx.c, used only by ay/v): the screen classes the
// map view lays its controls out for, u for large screens and t for the others.
package com.google.android.m4b.maps.bx;

public final class c {
  public static final c t = new c();
  public static final c u = new c();

  private c() {
  }
}
