// Stand-in for a map renderer internal that ay/v reaches only through bq.v.E() (its name is not in
// the code): the scene of a map view, with its f() object and the item-click dispatcher i().
package com.google.android.m4b.maps.bq;

public final class Scene {
  private final n n = new n();
  private final d clicks = new d();

  public n f() {
    return n;
  }

  public d i() {
    return clicks;
  }
}
