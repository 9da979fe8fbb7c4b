// Stand-in for a map renderer internal (obfuscated bq.c, used only by ay/v): an item of the map that
// can be clicked, with its id h().
package com.google.android.m4b.maps.bq;

public abstract class c {
  public abstract String h();
}
