// Stand-in for the map renderer's queue of features waiting for labels
// (render.PendingFeatureIterator): hands them out by descending sort key, equal keys in the order
// given.
package com.google.android.m4b.maps.render;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.google.android.m4b.maps.labeling.PendingFeature;

public final class PendingFeatureIterator {
  private final List<PendingFeature> features;
  private int next;

  public PendingFeatureIterator(List<PendingFeature> features) {
    this.features = new ArrayList<PendingFeature>(features);
    Collections.sort(this.features, new Comparator<PendingFeature>() {
      @Override
      public int compare(PendingFeature a, PendingFeature b) {
        return Integer.compare(b.getSortKey(), a.getSortKey());
      }
    });
  }

  public boolean hasNext() {
    return next < features.size();
  }

  public PendingFeature peek() {
    return features.get(next);
  }

  public PendingFeature nextFeature() {
    return features.get(next++);
  }
}
