// Stand-in for a map renderer internal (obfuscated ay.t, used only by ay/v): joins a map view and its
// camera controller; a(..) gives it the part that reports camera changes. It keeps that part.
package com.google.android.m4b.maps.ay;

import android.view.View;

import com.google.android.m4b.maps.bs.CameraController;
import com.google.android.m4b.maps.by.j;

public final class t {
  private j cameraChanges;

  public t(CameraController camera, View view) {
  }

  public void a(j cameraChanges) {
    this.cameraChanges = cameraChanges;
  }
}
