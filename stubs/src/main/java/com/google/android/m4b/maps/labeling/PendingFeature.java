// Stand-in for the map renderer's pending label feature (labeling.PendingFeature): a feature
// waiting to be labeled, with its label key and its sort key (higher is placed first).
package com.google.android.m4b.maps.labeling;

import com.google.android.m4b.maps.geometry.Feature;

public final class PendingFeature {
  private final Feature feature;
  private final LabelKey key;
  private final int sortKey;

  public PendingFeature(Feature feature, LabelKey key, int sortKey) {
    this.feature = feature;
    this.key = key;
    this.sortKey = sortKey;
  }

  public Feature getFeature() {
    return feature;
  }

  public LabelKey getKey() {
    return key;
  }

  public int getSortKey() {
    return sortKey;
  }
}
