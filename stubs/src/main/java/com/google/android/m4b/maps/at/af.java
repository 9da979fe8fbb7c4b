// Stand-in for a map renderer internal (obfuscated at.af, used only by ay/v): a usage hook run when a
// point of interest is clicked; the stand-in records nothing.
package com.google.android.m4b.maps.at;

public final class af {
  private af() {
  }

  public static void d() {
  }
}
