// Stand-in for the map SDK's callback com.google.android.m4b.maps.OnMapReadyCallback.
package com.google.android.m4b.maps;

public interface OnMapReadyCallback {
  void onMapReady(GoogleMap googleMap);
}
