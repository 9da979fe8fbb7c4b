// Stand-in for the map renderer's tile feature interface (geometry.Feature): what a decoded tile
// feature offers to the tile and label code.
package com.google.android.m4b.maps.geometry;

import com.google.android.m4b.maps.keys.ForeignKey;
import com.google.android.m4b.maps.source.SourceKey;

public interface Feature {
  int getType();

  Attributes getAttributes();

  int getLevel();

  int[] getIndices();

  ForeignKey getForeignKey();

  int estimateSize();

  /** The source the feature came from; the default source unless a feature names its own. */
  default SourceKey getSource() {
    return SourceKey.DEFAULT;
  }
}
