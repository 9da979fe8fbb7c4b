// Stand-in for the map renderer's area feature (geometry.PolygonFeature, type 8): an area outline
// with its label texts.
package com.google.android.m4b.maps.geometry;

public final class PolygonFeature extends LabeledRingFeature {

  public PolygonFeature(Ring ring, int level, Attributes attributes, LabelText... texts) {
    super(ring, level, attributes, texts);
  }

  @Override
  public int getType() {
    return 8;
  }
}
