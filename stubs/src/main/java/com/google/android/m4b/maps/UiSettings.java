// Stand-in for the map SDK's class com.google.android.m4b.maps.UiSettings: it keeps the settings.
package com.google.android.m4b.maps;

/**
 * Only stores the flags; in the SDK they change gestures and the toolbar.
 */
public final class UiSettings {

  private boolean rotateGesturesEnabled = true;
  private boolean mapToolbarEnabled = true;

  UiSettings() {
  }

  public void setRotateGesturesEnabled(boolean enabled) {
    rotateGesturesEnabled = enabled;
  }

  public boolean isRotateGesturesEnabled() {
    return rotateGesturesEnabled;
  }

  public void setMapToolbarEnabled(boolean enabled) {
    mapToolbarEnabled = enabled;
  }

  public boolean isMapToolbarEnabled() {
    return mapToolbarEnabled;
  }
}
