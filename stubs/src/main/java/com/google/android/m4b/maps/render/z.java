// Stand-in for a map renderer internal (obfuscated render.z, used only by ay/v): the scale layer,
// which i() releases once the view has removed it; the stand-in holds nothing to release.
package com.google.android.m4b.maps.render;

public class z extends al {
  public void i() {
  }
}
