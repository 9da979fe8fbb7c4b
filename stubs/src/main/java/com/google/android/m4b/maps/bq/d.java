// Stand-in for a map renderer internal (obfuscated bq.d, used only by ay/v): reports clicked map items
// to the listener set with a(a_2).
package com.google.android.m4b.maps.bq;

public final class d {
  /** A listener for clicked map items. */
  public interface a_2 {
    void a(c item);
  }

  private a_2 listener;

  public void a(a_2 listener) {
    this.listener = listener;
  }
}
