package lt.evtelin.www.trackingltclient.directions;

import com.google.android.m4b.maps.model.LatLng;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import lt.evtelin.www.trackingltclient.directions.model.DirectionsRequest;

/**
 * Builds the directions web service's JSON request URL.
 */
public final class DirectionsUrlBuilder {

    private static final String DEFAULT_BASE = "https://maps.googleapis.com/maps/api/directions/";

    /**
     * The base address comes from the system property trackingltclient.directions. A null origin is
     * sent as an empty value.
     */
    public static String buildUrl(DirectionsRequest request) throws UnsupportedEncodingException {
        // The base must end with "/", as "json" is appended directly.
        String base = System.getProperty("trackingltclient.directions", DEFAULT_BASE);
        LatLng origin = request.getOrigin();
        // Example: (54.6872, 25.2797) gives origin=54.6872,25.2797.
        String from = origin == null ? "" : origin.latitude + "," + origin.longitude;
        // The destination must be non-null; spaces are encoded as "+". UTF-8 is always supported,
        // so the exception does not occur in practice.
        return base + "json?origin=" + from + "&destination="
                + URLEncoder.encode(request.getDestination(), "UTF-8");
    }
}
