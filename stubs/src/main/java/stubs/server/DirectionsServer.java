// Stand-in for the directions web service (GET <base>json?origin=<lat>,<lng>&destination=<address>).
// It knows the addresses in stubs/data/directions.json: for one of them it answers a route from the
// origin along the great circle (distance, a duration from the data's average speed, an encoded
// overview polyline, bounds) in the web service's JSON shape; an address it doesn't know gets
// NOT_FOUND, a request without a usable origin or destination INVALID_REQUEST.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DirectionsServer extends StubServer {

    public static final String DATA_FILE = "stubs/data/directions.json";
    public static final String PROPERTY = "trackingltclient.directions";

    private static final double EARTH_RADIUS_M = 6371000;
    /** One polyline point about every this many metres. */
    private static final double POINT_SPACING_M = 500;

    private final Data data;
    private int requestCount;

    private DirectionsServer(Data data) {
        this.data = data;
    }

    /** Loads stubs/data/directions.json, serves it on 127.0.0.1 (port 0: a free port) and sets the
     *  system property trackingltclient.directions to the base URL. */
    public static DirectionsServer start(int port) throws IOException {
        DirectionsServer server = new DirectionsServer(load(DATA_FILE, Data.class));
        server.startOn(port, PROPERTY);
        return server;
    }

    /** How many route requests the server has answered. */
    public synchronized int getRequestCount() {
        return requestCount;
    }

    @Override
    protected synchronized void serve(HttpExchange exchange) throws IOException {
        if (!exchange.getRequestURI().getPath().endsWith("/json")) {
            sendJson(exchange, 404, Collections.singletonMap("error", "not found"));
            return;
        }
        // No API key is asked for, while the real service answers REQUEST_DENIED without one.
        requestCount++;
        Map<String, String> query = query(exchange);
        // Only a "lat,lng" origin is read; an address origin gets INVALID_REQUEST here, whereas
        // the real service would geocode it.
        double[] origin = parseLatLng(query.get("origin"));
        String destination = query.get("destination");
        if (origin == null || destination == null || destination.trim().isEmpty()) {
            sendJson(exchange, 200, status("INVALID_REQUEST"));
            return;
        }
        // Destinations are looked up by name in the data file only, so a coordinate destination,
        // which the real service accepts, gets NOT_FOUND.
        Place place = data.find(destination);
        if (place == null) {
            sendJson(exchange, 200, status("NOT_FOUND"));
            return;
        }
        sendJson(exchange, 200, route(origin, place));
    }

    private Map<String, Object> route(double[] origin, Place place) {
        double[] end = {place.lat, place.lng};
        double metres = distance(origin, end);
        // Distance, duration and path follow the great circle at one constant speed, unlike the
        // real service, which routes along roads.
        long seconds = Math.round(metres / (data.averageSpeedKmh / 3.6));

        Map<String, Object> leg = new LinkedHashMap<>();
        leg.put("distance", valueText(Math.round(metres), distanceText(metres)));
        leg.put("duration", valueText(seconds, durationText(seconds)));
        leg.put("end_address", place.address);
        leg.put("end_location", latLng(end));
        leg.put("start_address", String.format(Locale.US, "%.5f,%.5f", origin[0], origin[1]));
        leg.put("start_location", latLng(origin));

        List<double[]> path = greatCircle(origin, end, metres);
        double[] southwest = {90, 180};
        double[] northeast = {-90, -180};
        for (double[] point : path) {
            southwest = new double[]{Math.min(southwest[0], point[0]), Math.min(southwest[1], point[1])};
            northeast = new double[]{Math.max(northeast[0], point[0]), Math.max(northeast[1], point[1])};
        }
        Map<String, Object> bounds = new LinkedHashMap<>();
        bounds.put("northeast", latLng(northeast));
        bounds.put("southwest", latLng(southwest));

        Map<String, Object> route = new LinkedHashMap<>();
        route.put("bounds", bounds);
        route.put("legs", Collections.singletonList(leg));
        route.put("overview_polyline", Collections.singletonMap("points", EncodedPolyline.encode(path)));

        Map<String, Object> answer = status("OK");
        answer.put("routes", Collections.singletonList(route));
        return answer;
    }

    /** Haversine distance in metres. */
    static double distance(double[] a, double[] b) {
        double lat1 = Math.toRadians(a[0]);
        double lat2 = Math.toRadians(b[0]);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /** Points along the great circle from a to b, both ends included. */
    private static List<double[]> greatCircle(double[] a, double[] b, double metres) {
        int steps = Math.max(1, (int) Math.ceil(metres / POINT_SPACING_M));
        double angle = metres / EARTH_RADIUS_M;
        double lat1 = Math.toRadians(a[0]);
        double lng1 = Math.toRadians(a[1]);
        double lat2 = Math.toRadians(b[0]);
        double lng2 = Math.toRadians(b[1]);
        List<double[]> points = new ArrayList<>();
        points.add(a);
        for (int i = 1; i < steps; i++) {
            double f = (double) i / steps;
            double sinAngle = Math.sin(angle);
            double wa = Math.sin((1 - f) * angle) / sinAngle;
            double wb = Math.sin(f * angle) / sinAngle;
            double x = wa * Math.cos(lat1) * Math.cos(lng1) + wb * Math.cos(lat2) * Math.cos(lng2);
            double y = wa * Math.cos(lat1) * Math.sin(lng1) + wb * Math.cos(lat2) * Math.sin(lng2);
            double z = wa * Math.sin(lat1) + wb * Math.sin(lat2);
            points.add(new double[]{Math.toDegrees(Math.atan2(z, Math.sqrt(x * x + y * y))),
                    Math.toDegrees(Math.atan2(y, x))});
        }
        points.add(b);
        return points;
    }

    /** "850 m" below a kilometre, else "12.3 km". */
    private static String distanceText(double metres) {
        return metres < 1000 ? Math.round(metres) + " m" : String.format(Locale.US, "%.1f km", metres / 1000);
    }

    /** "1 min", "15 mins", "1 hour 5 mins", "2 hours 1 min". */
    private static String durationText(long seconds) {
        // Long trips stay in hours: 90000 s gives 1500 minutes, so "25 hours", where the real
        // service's text counts days.
        long minutes = Math.max(1, Math.round(seconds / 60.0));
        long hours = minutes / 60;
        minutes %= 60;
        String mins = minutes + (minutes == 1 ? " min" : " mins");
        if (hours == 0) {
            return mins;
        }
        String hoursText = hours + (hours == 1 ? " hour" : " hours");
        return minutes == 0 ? hoursText : hoursText + " " + mins;
    }

    private static Map<String, Object> valueText(long value, String text) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("text", text);
        map.put("value", value);
        return map;
    }

    private static Map<String, Object> latLng(double[] point) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("lat", point[0]);
        map.put("lng", point[1]);
        return map;
    }

    private static Map<String, Object> status(String status) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", status);
        answer.put("routes", Collections.emptyList());
        return answer;
    }

    private static double[] parseLatLng(String text) {
        if (text == null) {
            return null;
        }
        String[] parts = text.split(",");
        try {
            return parts.length == 2
                    ? new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())}
                    : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // ---- the data file's shape

    public static class Data {
        public double averageSpeedKmh = 50;
        public List<Place> places = new ArrayList<>();

        /** The place whose address (or one of its other names) the destination is, or starts
         *  with; letters are compared without case, punctuation and spacing. */
        Place find(String destination) {
            String wanted = normalize(destination);
            for (Place place : places) {
                List<String> names = new ArrayList<>(place.names);
                names.add(place.address);
                for (String name : names) {
                    String known = normalize(name);
                    if (!known.isEmpty() && (wanted.equals(known) || wanted.startsWith(known + " "))) {
                        return place;
                    }
                }
            }
            return null;
        }

        private static String normalize(String text) {
            return text.toLowerCase(Locale.ROOT).replaceAll("[^\\p{L}\\p{N}]+", " ").trim();
        }
    }

    public static class Place {
        public String address;
        public List<String> names = new ArrayList<>();
        public double lat;
        public double lng;
    }
}
