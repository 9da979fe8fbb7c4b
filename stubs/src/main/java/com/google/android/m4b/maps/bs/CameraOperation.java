// Stand-in for the map renderer's camera operation interface (bs.CameraOperation).
package com.google.android.m4b.maps.bs;

public interface CameraOperation {
  CameraState getCameraState();
}
