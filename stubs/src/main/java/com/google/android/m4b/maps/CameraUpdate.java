// Stand-in for the map SDK's class com.google.android.m4b.maps.CameraUpdate: the camera target and
// zoom a move leads to (either may be kept from the current camera).
package com.google.android.m4b.maps;

import com.google.android.m4b.maps.model.CameraPosition;
import com.google.android.m4b.maps.model.LatLng;

public final class CameraUpdate {

  /** Null keeps the current target. */
  private final LatLng target;
  /** NaN keeps the current zoom. */
  private final float zoom;

  CameraUpdate(LatLng target, float zoom) {
    this.target = target;
    this.zoom = zoom;
  }

  CameraPosition applyTo(CameraPosition current) {
    return new CameraPosition(target != null ? target : current.target,
        Float.isNaN(zoom) ? current.zoom : zoom);
  }
}
