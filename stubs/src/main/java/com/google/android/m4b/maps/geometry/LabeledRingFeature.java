// Stand-in for what the map renderer's line and area features (LineFeature, PolygonFeature) share: a ring
// with a label text for each of its label positions.
package com.google.android.m4b.maps.geometry;

import com.google.android.m4b.maps.keys.ForeignKey;

abstract class LabeledRingFeature implements Feature {
  private final Ring ring;
  private final int level;
  private final Attributes attributes;
  private final LabelText[] texts;

  LabeledRingFeature(Ring ring, int level, Attributes attributes, LabelText... texts) {
    this.ring = ring;
    this.level = level;
    this.attributes = attributes;
    this.texts = texts;
  }

  @Override
  public Attributes getAttributes() {
    return attributes;
  }

  @Override
  public int getLevel() {
    return level;
  }

  @Override
  public int[] getIndices() {
    return new int[0];
  }

  @Override
  public ForeignKey getForeignKey() {
    return ForeignKey.DEFAULT;
  }

  @Override
  public int estimateSize() {
    return ring.estimateSize();
  }

  public int getVertexCount() {
    return texts.length;
  }

  public LabelText getVertex(int index) {
    return texts[index];
  }

  public Ring getRing() {
    return ring;
  }
}
