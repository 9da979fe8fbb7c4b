// Stand-in for the map renderer's point-of-interest value (model.PointOfInterest), as the map view
// reports a clicked place.
package com.google.android.m4b.maps.model;

public final class PointOfInterest {
  public final LatLng latLng;
  public final String name;
  public final String placeId;

  public PointOfInterest(LatLng latLng, String name, String placeId) {
    this.latLng = latLng;
    this.name = name;
    this.placeId = placeId;
  }
}
