package lt.evtelin.www.trackingltclient.mapsUtils;

import com.google.android.m4b.maps.model.LatLng;

/**
 * Destination points on a spherical earth.
 */
public final class LatLngOffsets {

    private static final double EARTH_RADIUS = 6371009;

    /**
     * The point distanceMeters away from center along the great circle that starts at the given
     * compass bearing (degrees clockwise from north).
     */
    public static LatLng offset(LatLng center, double distanceMeters, double bearingDegrees) {
        // Arc angle in radians: 1000 m gives 1000 / 6371009, about 1.57e-4.
        double angle = distanceMeters / EARTH_RADIUS;
        double bearing = Math.toRadians(bearingDegrees);
        double lat = Math.toRadians(center.latitude);
        double lng = Math.toRadians(center.longitude);
        // Bearing 0 moves due north and 90 due east; a distance of 0 returns center.
        double sinLat = Math.sin(lat) * Math.cos(angle)
                + Math.cos(lat) * Math.sin(angle) * Math.cos(bearing);
        double newLat = Math.asin(sinLat);
        double newLng = lng + Math.atan2(Math.sin(bearing) * Math.sin(angle) * Math.cos(lat),
                Math.cos(angle) - Math.sin(lat) * sinLat);
        return new LatLng(Math.toDegrees(newLat), Math.toDegrees(newLng));
    }
}
