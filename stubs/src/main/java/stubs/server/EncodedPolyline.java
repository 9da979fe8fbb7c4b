// Part of the server stand-ins (TrackingServer, DirectionsServer): writes a path in the standard
// encoded-polyline text format that route and directions answers carry.
package stubs.server;

import java.util.List;

final class EncodedPolyline {

    private EncodedPolyline() {
    }

    /** Each point is {latitude, longitude}; values are rounded to 5 decimals and delta-encoded. */
    static String encode(List<double[]> points) {
        StringBuilder out = new StringBuilder();
        long lastLat = 0;
        long lastLng = 0;
        for (double[] point : points) {
            long lat = Math.round(point[0] * 1e5);
            long lng = Math.round(point[1] * 1e5);
            encodeValue(lat - lastLat, out);
            encodeValue(lng - lastLng, out);
            lastLat = lat;
            lastLng = lng;
        }
        return out.toString();
    }

    private static void encodeValue(long value, StringBuilder out) {
        long v = value < 0 ? ~(value << 1) : value << 1;
        while (v >= 0x20) {
            out.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        out.append((char) (v + 63));
    }
}
