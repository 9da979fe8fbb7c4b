// Stand-in for a map renderer internal (obfuscated by.c, used only by ay/v): a layer configuration,
// whether it is active (a()) and its layer kind (c()); its caller implements it.
package com.google.android.m4b.maps.by;

import com.google.android.m4b.maps.geometry.bb;

public interface c {
  boolean a();

  bb c();
}
