// Stand-in for a map renderer internal (obfuscated bq.i, used only by ay/v): the drawing style the
// map view sets for a map type.
package com.google.android.m4b.maps.bq;

public enum i {
  NORMAL, RASTER_ONLY, TERRAIN, HYBRID, AMBIENT
}
