// Stand-in for the map SDK's model class com.google.android.m4b.maps.model.CameraPosition (camera target
// and zoom).
package com.google.android.m4b.maps.model;

public final class CameraPosition {

  public final LatLng target;
  public final float zoom;

  public CameraPosition(LatLng target, float zoom) {
    this.target = target;
    this.zoom = zoom;
  }

  @Override
  public String toString() {
    return "CameraPosition{target=" + target + ", zoom=" + zoom + "}";
  }
}
