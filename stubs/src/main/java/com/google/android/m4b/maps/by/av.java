// Stand-in for a map renderer internal (obfuscated by.av, used only by ay/v): holds the type of the
// map view's part that i() hands out.
package com.google.android.m4b.maps.by;

public final class av {
  private av() {
  }

  /** A part of the map view. */
  public interface a_2 {
  }
}
