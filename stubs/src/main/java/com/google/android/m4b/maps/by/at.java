// Stand-in for a map renderer internal (obfuscated by.at, used only by ay/v): holds the type of the
// map view's part that g() hands out.
package com.google.android.m4b.maps.by;

public final class at {
  private at() {
  }

  /** The map view's accessibility part. */
  public interface a_2 {
  }
}
