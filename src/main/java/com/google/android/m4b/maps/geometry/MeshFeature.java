/*
 * Holds a mesh feature's raw bytes, level, attributes and index array, and exposes them through
 * the Feature interface with the default foreign key.
 */
package com.google.android.m4b.maps.geometry;

import com.google.android.m4b.maps.keys.ForeignKey;

/**
 * A feature backed by raw byte data.
 */
public final class MeshFeature implements Feature {

  private final int type;
  private final byte[] data;
  private final int level;
  private final Attributes attributes;
  private final int[] indices;

  public MeshFeature(int type, byte[] data, int level, Attributes attributes, int[] indices) {
    this.type = type;
    this.data = data;
    this.level = level;
    this.attributes = attributes;
    this.indices = indices;
  }

  @Override
  public int getType() {
    return 6;
  }

  @Override
  public Attributes getAttributes() {
    return attributes;
  }

  @Override
  public int getLevel() {
    return level;
  }

  public byte[] getData() {
    return data;
  }

  @Override
  public int[] getIndices() {
    return indices;
  }

  @Override
  public ForeignKey getForeignKey() {
    return ForeignKey.DEFAULT;
  }

  @Override
  public int estimateSize() {
    // The estimate is the byte array's length plus a fixed 36, so a 100-byte mesh reports 136.
    return data.length + 36;
  }
}
