/*
 * Pairs a start position with a destination address for DirectionsUrlBuilder, which sends a null
 * origin as an empty value and URL-encodes the destination.
 */
package lt.evtelin.www.trackingltclient.directions.model;

import com.google.android.m4b.maps.model.LatLng;

/**
 * A directions request from a position to an address.
 */
public class DirectionsRequest {

    private LatLng origin;
    private String destination;

    public DirectionsRequest(LatLng origin, String destination) {
        this.origin = origin;
        this.destination = destination;
    }

    public LatLng getOrigin() {
        return origin;
    }

    public String getDestination() {
        return destination;
    }
}
