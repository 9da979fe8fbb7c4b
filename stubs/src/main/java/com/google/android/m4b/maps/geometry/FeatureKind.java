// Stand-in for the map renderer's feature kinds (geometry.FeatureKind): the base map and the
// transit layer.
package com.google.android.m4b.maps.geometry;

public enum FeatureKind {
  BASE,
  TRANSIT
}
