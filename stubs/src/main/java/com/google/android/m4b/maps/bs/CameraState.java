// Stand-in for the map renderer's camera state (bs.CameraState): target, zoom, tilt (degrees),
// bearing (degrees) and look-ahead.
package com.google.android.m4b.maps.bs;

import com.google.android.m4b.maps.geometry.Point;

public final class CameraState {
  private final Point target;
  private final float zoom;
  private final float tilt;
  private final float bearing;
  private final float lookAhead;

  public CameraState(Point target, float zoom, float tilt, float bearing, float lookAhead) {
    this.target = target;
    this.zoom = zoom;
    this.tilt = tilt;
    this.bearing = bearing;
    this.lookAhead = lookAhead;
  }

  public Point getTarget() {
    return target;
  }

  public float getZoom() {
    return zoom;
  }

  public float getTilt() {
    return tilt;
  }

  public float getBearing() {
    return bearing;
  }

  public float getLookAhead() {
    return lookAhead;
  }
}
