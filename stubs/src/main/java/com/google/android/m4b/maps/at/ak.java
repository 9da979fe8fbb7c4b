// Stand-in for a map renderer internal string helper (obfuscated at.ak, used only by ay/v).
package com.google.android.m4b.maps.at;

public final class ak {
  private ak() {
  }

  /** True when the string is null or empty. */
  public static boolean a(String s) {
    return s == null || s.isEmpty();
  }
}
