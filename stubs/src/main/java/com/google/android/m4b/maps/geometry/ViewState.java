// Stand-in for the map renderer's per-frame camera state (geometry.ViewState): position, tilt,
// integer zoom and the pulse phase.
package com.google.android.m4b.maps.geometry;

public class ViewState {
  private Point position;
  private float tilt;
  private int zoom;
  private int pulse;

  public ViewState() {
  }

  public Point getPosition() {
    return position;
  }

  public float getTilt() {
    return tilt;
  }

  public int getZoom() {
    return zoom;
  }

  /** Copies the position, so later changes to the caller's point do not show here. */
  public void setCamera(Point position, float tilt, int zoom) {
    this.position = position == null ? null : new Point(position);
    this.tilt = tilt;
    this.zoom = zoom;
  }

  public void setPulse(int pulse) {
    this.pulse = pulse;
  }
}
