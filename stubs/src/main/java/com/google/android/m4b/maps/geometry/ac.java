// Stand-in for a map renderer internal (obfuscated geometry.ac, used only by ay/v): a place, its name
// f() and its position c().
package com.google.android.m4b.maps.geometry;

public interface ac {
  String f();

  ab c();
}
