package lt.evtelin.www.trackingltclient.mapsUtils.projection;

import com.google.android.m4b.maps.model.LatLng;

import lt.evtelin.www.trackingltclient.mapsUtils.geometry.Point;

/**
 * The Mercator projection.
 */
public class MercatorProjection {
  final double worldSize;

  public MercatorProjection(double worldSize) {
    this.worldSize = worldSize;
  }

  /**
   * @param latLng latitude longitude
   * @return a point on the world map, where (0,0) is the northwest and (worldSize,worldSize) is the southeast.
   */
  public Point toPoint(LatLng latLng) {
    // Maps longitude -180..180 to 0..1, so 0° gives 0.5 and 90° gives 0.75.
    double x = .5 + latLng.longitude / 360;
    double sinLat = Math.sin(Math.toRadians(latLng.latitude));
    // y grows southward, and latitude 0 gives 0.5. At ±90° sinLat is ±1, so the log diverges and y
    // is infinite.
    double y = .5 + .5 * Math.log((1 + sinLat) / (1 - sinLat)) / (-2 * Math.PI);
    return new Point(x * worldSize, y * worldSize);
  }

  /**
   * Converts a pixel coordinate on the world map to a location on the map.
   * @return point
   */
  public LatLng toLatLng(Point point) {
    double longitude = 360 * ((point.x / worldSize) - .5);
    // Inverse of the y formula in toPoint. For example, y = worldSize / 2 gives exp(0) = 1, atan =
    // 45°, times 2 = 90, so the latitude is 0.
    double latitude = 90 - Math.toDegrees(Math.atan(Math.exp(-(.5 - (point.y / worldSize)) * 2 * Math.PI)) * 2);
    return new LatLng(latitude, longitude);
  }
}
