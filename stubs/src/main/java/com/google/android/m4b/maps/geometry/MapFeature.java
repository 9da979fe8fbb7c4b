// Stand-in for the map renderer's map-feature interface (geometry.MapFeature): a feature that can
// be compared, matched to a feature kind and written to a proto message.
package com.google.android.m4b.maps.geometry;

import com.google.android.m4b.maps.proto.ProtoMessage;

public interface MapFeature extends Comparable<Object> {
  enum FeatureType {
    TRANSIT
  }

  FeatureType getType();

  boolean sameAs(MapFeature feature);

  boolean appliesTo(FeatureKind kind);

  void writeTo(ProtoMessage message);
}
