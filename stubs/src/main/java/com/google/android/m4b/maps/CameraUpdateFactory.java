// Stand-in for the map SDK's class com.google.android.m4b.maps.CameraUpdateFactory. Bounds are fitted
// into a nominal map view the size of the screen, on a Web Mercator world 256 dp wide at zoom 0.
package com.google.android.m4b.maps;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

  private static final double WORLD_DP = 256;

  private CameraUpdateFactory() {
  }

  public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
    return new CameraUpdate(latLng, zoom);
  }

  public static CameraUpdate zoomTo(float zoom) {
    return new CameraUpdate(null, zoom);
  }

  /** The bounds' centre, at the greatest zoom that shows them inside the view less padding (px). */
  public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
    // Fits the screen size; the library fits the laid-out map view and throws before layout.
    DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
    double widthDp = Math.max(1, metrics.widthPixels - 2 * padding) / metrics.density;
    double heightDp = Math.max(1, metrics.heightPixels - 2 * padding) / metrics.density;
    // Fractions of the world's width and height the bounds span.
    double lngFraction = (bounds.northeast.longitude - bounds.southwest.longitude) / 360;
    double latFraction = (mercatorY(bounds.northeast.latitude)
        - mercatorY(bounds.southwest.latitude)) / (2 * Math.PI);
    double zoom = Math.min(log2(widthDp / WORLD_DP / lngFraction),
        log2(heightDp / WORLD_DP / latFraction));
    return new CameraUpdate(bounds.getCenter(),
        (float) Math.max(GoogleMap.MIN_ZOOM, Math.min(GoogleMap.MAX_ZOOM, zoom)));
  }

  private static double mercatorY(double latitude) {
    double lat = Math.toRadians(Math.max(-85, Math.min(85, latitude)));
    return Math.log(Math.tan(Math.PI / 4 + lat / 2));
  }

  private static double log2(double value) {
    return Math.log(value) / Math.log(2);
  }
}
