// Stand-in for a map renderer internal (obfuscated geometry.ab, used only by ay/v): a map position in
// degrees, latitude e() and longitude g().
package com.google.android.m4b.maps.geometry;

public final class ab {
  private final double latitude;
  private final double longitude;

  public ab(double latitude, double longitude) {
    this.latitude = latitude;
    this.longitude = longitude;
  }

  public double e() {
    return latitude;
  }

  public double g() {
    return longitude;
  }
}
