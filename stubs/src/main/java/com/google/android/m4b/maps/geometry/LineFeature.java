// Stand-in for the map renderer's line feature (geometry.LineFeature, type 2): a line with a label
// text for each of its label positions.
package com.google.android.m4b.maps.geometry;

public final class LineFeature extends LabeledRingFeature {

  public LineFeature(Ring ring, int level, Attributes attributes, LabelText... texts) {
    super(ring, level, attributes, texts);
  }

  @Override
  public int getType() {
    return 2;
  }
}
