/*
 * Base for camera operations that hold a CameraState in a volatile field, so a reassigned state is
 * visible across threads; subclasses supply zoom level and constraining.
 */
package com.google.android.m4b.maps.bs;

public abstract class AbstractCamera implements CameraOperation {
  protected volatile CameraState cameraState;

  public AbstractCamera(CameraState cameraState) {
    this.cameraState = cameraState;
  }

  @Override
  public CameraState getCameraState() {
    return cameraState;
  }

  public abstract int getZoomLevel();

  public abstract CameraOperation constrainTo(MapCamera camera);
}
