// Stand-in for a map renderer internal (obfuscated geometry.bb, used only by ay/v): the kinds of tile
// layer the map view builds. a is the base map, d the imagery layer of map types 2 and 4, e the
// terrain layer of type 3, b the scale layer (ay.h); f, j and m_2 are the other layers it prepares.
package com.google.android.m4b.maps.geometry;

public enum bb {
  a, b, d, e, f, j, m_2
}
