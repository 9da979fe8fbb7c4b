// Stand-in for the map renderer's foreign key of a feature (keys.ForeignKey).
package com.google.android.m4b.maps.keys;

public final class ForeignKey {
  /** The key of a feature that refers to no other record. */
  public static final ForeignKey DEFAULT = new ForeignKey();

  private ForeignKey() {}
}
