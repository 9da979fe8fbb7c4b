package lt.evtelin.www.trackingltclient.mapsUtils;

import com.google.android.m4b.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Decodes the encoded polyline format: each coordinate is the difference from the previous one in
 * 1e-5 degrees, zig-zag signed and written in 5-bit chunks offset by 63.
 */
public final class PolylineDecoder {

    /**
     * A null or empty path gives an empty list.
     */
    public static List<LatLng> decode(String encodedPath) {
        List<LatLng> path = new ArrayList<LatLng>();
        if (encodedPath == null) {
            return path;
        }
        int index = 0;
        int lat = 0;
        int lng = 0;
        // An empty string skips the loop and returns an empty list.
        while (index < encodedPath.length()) {
            int[] value = new int[2];
            for (int i = 0; i < 2; i++) {
                int result = 0;
                int shift = 0;
                int chunk;
                do {
                    chunk = encodedPath.charAt(index++) - 63;
                    result |= (chunk & 0x1f) << shift;
                    shift += 5;
                } while (chunk >= 0x20);
                // Zig-zag: result 3 gives -2, result 4 gives 2.
                value[i] = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
            }
            lat += value[0];
            lng += value[1];
            // The sums are running totals in 1e-5 degrees; 3850000 becomes 38.5.
            path.add(new LatLng(lat / 1e5, lng / 1e5));
        }
        return path;
    }
}
