// Stand-in for the fleet-tracking server the app talks to (mobile_request.php?type=trackfleet_mobile
// &funct=<name>&version=<n>, a JSON body posted, the session kept in the PHPSESSID cookie). It
// works on the users, groups, trackers, info rows, route events and geofence objects in
// stubs/data/tracking.json, keeps sessions, ignition states, new geofences and push tokens in
// memory, and answers in the shapes the app's response classes read (message 10 is OK, 0 a
// missing session, 1 a bad login, 2 an expired and 4 a blocked account).
package stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class TrackingServer extends StubServer {

    public static final String DATA_FILE = "stubs/data/tracking.json";
    public static final String PROPERTY = "trackingltclient.server";

    private static final int OK = 10;
    private static final int NO_SESSION = 0;
    private static final int BAD_LOGIN = 1;
    private static final int ACCOUNT_EXPIRED = 2;
    private static final int ACCOUNT_BLOCKED = 4;

    private static final DateTimeFormatter DATA_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter EVENT_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    private final Data data;
    private final Map<String, User> sessions = new HashMap<>();
    private final Map<String, String> firebaseTokens = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();

    private TrackingServer(Data data) {
        this.data = data;
    }

    /** Loads stubs/data/tracking.json, serves it on 127.0.0.1 (port 0: a free port) and sets the
     *  system property trackingltclient.server to the base URL. */
    public static TrackingServer start(int port) throws IOException {
        TrackingServer server = new TrackingServer(load(DATA_FILE, Data.class));
        server.startOn(port, PROPERTY);
        return server;
    }

    // ---- state a run or test can read

    /** The tracker's ignition-blocked state, or null for an unknown tracker. */
    public synchronized Boolean isIgnitionBlocked(String hwid) {
        TrackerData tracker = data.tracker(hwid);
        return tracker == null ? null : tracker.blockedIgnition;
    }

    /** The geofence objects stored for a tracker (those from the data file and those inserted). */
    public synchronized List<GeofenceObject> getGeofences(String hwid) {
        List<GeofenceObject> result = new ArrayList<>();
        for (GeofenceObject geofence : data.geofences) {
            if (String.valueOf(geofence.trackerHwid).equals(hwid)) {
                result.add(geofence);
            }
        }
        return result;
    }

    /** Push tokens by phone id, as login and set_firebase_token last sent them. */
    public synchronized Map<String, String> getFirebaseTokens() {
        return new LinkedHashMap<>(firebaseTokens);
    }

    /** The login name of a session, or null when the session is unknown or logged out. */
    public synchronized String getSessionUser(String sessionId) {
        User user = sessions.get(sessionId);
        return user == null ? null : user.user;
    }

    public synchronized int getSessionCount() {
        return sessions.size();
    }

    // ---- requests

    @Override
    protected synchronized void serve(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        if (!exchange.getRequestURI().getPath().endsWith("/mobile_request.php")
                || !"trackfleet_mobile".equals(query.get("type"))) {
            sendJson(exchange, 404, Collections.singletonMap("error", "not found"));
            return;
        }
        JsonNode body;
        try (InputStream in = exchange.getRequestBody()) {
            byte[] bytes = in.readAllBytes();
            body = bytes.length == 0 ? JSON.nullNode() : JSON.readTree(bytes);
        }
        String funct = query.get("funct");
        if ("login".equals(funct)) {
            sendJson(exchange, 200, login(exchange, body));
            return;
        }
        User user = sessions.get(sessionId(exchange));
        if (user == null) {
            sendJson(exchange, 200, message(NO_SESSION));
            return;
        }
        Map<String, Object> answer;
        switch (funct == null ? "" : funct) {
            case "logout":
                sessions.remove(sessionId(exchange));
                answer = message(OK);
                break;
            case "get_tracker_list":
                answer = trackerList(user);
                break;
            case "get_tracker_info":
                answer = trackerInfo(user, body.path("hwid").asText());
                break;
            case "get_tracker_route":
                answer = trackerRoute(user, body.path("hwid").asText(),
                        body.path("from").asText(), body.path("to").asText());
                break;
            case "block_tracker_ignition":
                answer = blockIgnition(user, body.path("hwid").asText(), body.path("blockOrUnblock").asText());
                break;
            case "insert_object":
                answer = insertObject(user, body);
                break;
            case "remove_object":
                answer = removeObject(user, body.path("objectId").asLong(), body.path("eventId").asLong());
                break;
            case "set_firebase_token":
                keepToken(body.path("phoneId").asText(""), body.path("gcmId"));
                answer = message(OK);
                break;
            default:
                sendJson(exchange, 404, Collections.singletonMap("error", "unknown funct " + funct));
                return;
        }
        sendJson(exchange, 200, answer);
    }

    private Map<String, Object> login(HttpExchange exchange, JsonNode body) {
        User user = data.user(body.path("user").asText(""));
        if (user == null || !user.passMd5.equalsIgnoreCase(body.path("pass").asText(""))) {
            return message(BAD_LOGIN);
        }
        if ("expired".equals(user.status)) {
            return message(ACCOUNT_EXPIRED);
        }
        if ("blocked".equals(user.status)) {
            return message(ACCOUNT_BLOCKED);
        }
        String sessionId = newSessionId();
        sessions.put(sessionId, user);
        exchange.getResponseHeaders().add("Set-Cookie", "PHPSESSID=" + sessionId + "; path=/");
        keepToken(body.path("phoneId").asText(""), body.path("gcmId"));
        Map<String, Object> answer = message(OK);
        answer.put("name", user.name);
        answer.put("company", user.company);
        answer.put("timezone", user.timezone);
        answer.put("language", user.language);
        answer.put("userId", user.id);
        return answer;
    }

    private Map<String, Object> trackerList(User user) {
        List<Map<String, Object>> groups = new ArrayList<>();
        for (Group group : data.company(user.company).groups) {
            List<Map<String, Object>> trackers = new ArrayList<>();
            for (String hwid : group.trackers) {
                TrackerData tracker = data.tracker(hwid);
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", tracker.id);
                row.put("lat", tracker.lat);
                row.put("lng", tracker.lng);
                row.put("address", tracker.address);
                row.put("bearing", tracker.bearing);
                row.put("speed", tracker.speedKmh == 0 ? "" : speedText(tracker)); // empty: parked
                row.put("driverName", tracker.driverName);
                row.put("truckLicence", tracker.truckLicence);
                row.put("trailerLicence", tracker.trailerLicence);
                row.put("trackerStatus", tracker.trackerStatus);
                row.put("lastDataTime", lastDataTime(tracker));
                row.put("blockedIgnition", tracker.blockedIgnition);
                trackers.add(row);
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("name", group.name);
            row.put("visible", group.visible);
            row.put("expanded", false);
            row.put("trackers", trackers);
            groups.add(row);
        }
        Map<String, Object> answer = message(OK);
        answer.put("trackersGroups", groups);
        return answer;
    }

    /** Rows from the tracker's live values (plate, driver, position, speed, last data) followed by
     *  the tracker's other rows in the data file, and the geofence objects stored for it. An
     *  unknown tracker gets no items. */
    private Map<String, Object> trackerInfo(User user, String hwid) {
        Map<String, Object> answer = message(OK);
        TrackerData tracker = ownTracker(user, hwid);
        if (tracker == null) {
            return answer;
        }
        List<Map<String, Object>> items = new ArrayList<>();
        List<Map<String, Object>> plateSubs = new ArrayList<>();
        if (tracker.trailerLicence != null) {
            plateSubs.add(subRow("trailerLicence", tracker.trailerLicence));
        }
        items.add(infoRow("licence", tracker.truckLicence, plateSubs));
        if (tracker.driverName != null) {
            items.add(infoRow("driverName", tracker.driverName, new ArrayList<>()));
        }
        List<Map<String, Object>> placeSubs = new ArrayList<>();
        if (tracker.address != null) {
            placeSubs.add(subRow("place", tracker.address));
        }
        items.add(infoRow("location", tracker.lat + "," + tracker.lng, placeSubs));
        List<Map<String, Object>> speedSubs = new ArrayList<>();
        speedSubs.add(subRow("bearing", String.valueOf(tracker.bearing)));
        items.add(infoRow("speed", speedText(tracker), speedSubs));
        items.add(infoRow("lastDataTime", lastDataTime(tracker), new ArrayList<>()));
        for (InfoRow row : tracker.info) {
            List<Map<String, Object>> subs = new ArrayList<>();
            for (SubRow sub : row.subItems) {
                subs.add(subRow(sub.name, sub.data));
            }
            items.add(infoRow(row.mainName, row.mainData, subs));
        }
        answer.put("items", items);
        answer.put("geofences", getGeofences(tracker.id));
        return answer;
    }

    /** Events whose day is on or after from and before to (yyyy-MM-dd), in time order, with a
     *  summary of them. Event days in the data are offsets from today. */
    private Map<String, Object> trackerRoute(User user, String hwid, String from, String to) {
        Map<String, Object> answer = message(OK);
        TrackerData tracker = ownTracker(user, hwid);
        LocalDate fromDay;
        LocalDate toDay;
        try {
            fromDay = LocalDate.parse(from);
            toDay = LocalDate.parse(to);
        } catch (DateTimeParseException e) {
            fromDay = null;
            toDay = null;
        }
        List<RouteEvent> chosen = new ArrayList<>();
        if (tracker != null && fromDay != null) {
            LocalDate today = LocalDate.now();
            for (RouteEvent event : tracker.route) {
                LocalDate day = today.plusDays(event.day);
                if (!day.isBefore(fromDay) && day.isBefore(toDay)) {
                    chosen.add(event);
                }
            }
            chosen.sort(Comparator.comparingInt((RouteEvent e) -> e.day).thenComparing(e -> e.time));
        }
        List<Map<String, Object>> events = new ArrayList<>();
        int driveMinutes = 0;
        int parkMinutes = 0;
        double km = 0;
        double fuel = 0;
        Set<String> countries = new LinkedHashSet<>();
        for (RouteEvent event : chosen) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("itemType", event.itemType);
            row.put("eventTime", LocalDateTime.of(LocalDate.now().plusDays(event.day),
                    LocalTime.parse(event.time)).format(EVENT_TIME));
            if ("STOP".equals(event.itemType)) {
                row.put("departureObject", event.place);
                row.put("departureLat", event.lat);
                row.put("departureLng", event.lng);
                row.put("parkingTime", duration(event.minutes));
                row.put("gasLeft", String.format(Locale.US, "%.0f l", event.gasLeft));
                parkMinutes += event.minutes;
            } else {
                double[] start = event.path.get(0);
                double[] end = event.path.get(event.path.size() - 1);
                row.put("departureObject", event.from);
                row.put("arrivalObject", event.to);
                row.put("departureLat", start[0]);
                row.put("departureLng", start[1]);
                row.put("arrivalLat", end[0]);
                row.put("arrivalLng", end[1]);
                row.put("drivingTime", duration(event.minutes));
                row.put("traveledDistance", String.format(Locale.US, "%.1f km", event.km));
                row.put("fuelUsed", String.format(Locale.US, "%.1f l", event.fuel));
                row.put("polyline", EncodedPolyline.encode(event.path));
                driveMinutes += event.minutes;
                km += event.km;
                fuel += event.fuel;
            }
            countries.addAll(event.countries);
            events.add(row);
        }
        Map<String, Object> summary = new LinkedHashMap<>();
        summary.put("driveTime", duration(driveMinutes));
        summary.put("parkingTime", duration(parkMinutes));
        summary.put("fuelConsumed", String.format(Locale.US, "%.1f l", fuel));
        summary.put("distance", String.format(Locale.US, "%.1f km", km));
        summary.put("odometer", tracker == null ? "" : tracker.odometerKm + " km");
        summary.put("countriesPassed", String.join(", ", countries));
        answer.put("summary", summary);
        answer.put("events", events);
        return answer;
    }

    private Map<String, Object> blockIgnition(User user, String hwid, String blockOrUnblock) {
        Map<String, Object> answer = message(OK);
        TrackerData tracker = ownTracker(user, hwid);
        if (tracker == null || !("block".equals(blockOrUnblock) || "unblock".equals(blockOrUnblock))) {
            answer.put("status", "ERROR");
        } else {
            tracker.blockedIgnition = "block".equals(blockOrUnblock);
            answer.put("status", "OK");
        }
        return answer;
    }

    /** Stores a geofence object (type 1 arrive, 2 leave) and answers its new object and event ids. */
    private Map<String, Object> insertObject(User user, JsonNode body) {
        Map<String, Object> answer = message(OK);
        TrackerData tracker = ownTracker(user, body.path("hwid").asText());
        int type = body.path("type").asInt();
        if (tracker == null || (type != 1 && type != 2)) {
            return answer;
        }
        GeofenceObject geofence = new GeofenceObject();
        for (GeofenceObject stored : data.geofences) {
            geofence.objectId = Math.max(geofence.objectId, stored.objectId);
            geofence.eventId = Math.max(geofence.eventId, stored.eventId);
        }
        geofence.objectId++;
        geofence.eventId++;
        geofence.type = type == 1 ? "ARRIVE" : "LEAVE";
        geofence.trackerHwid = Integer.parseInt(tracker.id);
        geofence.vehicleLicence = body.path("vehicleLicence").asText(null);
        geofence.latitude = body.path("latitude").asDouble();
        geofence.longitude = body.path("longitude").asDouble();
        geofence.radius = body.path("radius").asInt();
        geofence.houseNumber = body.path("houseNumber").asText(null);
        geofence.streetName = body.path("streetName").asText(null);
        geofence.city = body.path("city").asText(null);
        geofence.active = true;
        data.geofences.add(geofence);
        answer.put("objectId", geofence.objectId);
        answer.put("eventId", geofence.eventId);
        return answer;
    }

    private Map<String, Object> removeObject(User user, long objectId, long eventId) {
        data.geofences.removeIf(g -> g.objectId == objectId && (eventId == 0 || g.eventId == eventId)
                && ownTracker(user, String.valueOf(g.trackerHwid)) != null);
        return message(OK);
    }

    private void keepToken(String phoneId, JsonNode token) {
        if (token.isTextual()) {
            firebaseTokens.put(phoneId, token.asText());
        }
    }

    // ---- helpers

    /** The tracker if it is in one of the user's company's groups. */
    private TrackerData ownTracker(User user, String hwid) {
        for (Group group : data.company(user.company).groups) {
            if (group.trackers.contains(hwid)) {
                return data.tracker(hwid);
            }
        }
        return null;
    }

    private static Map<String, Object> message(int code) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("message", code);
        return answer;
    }

    private static Map<String, Object> infoRow(String name, String value, List<Map<String, Object>> subItems) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("mainName", name);
        row.put("mainData", value);
        row.put("subItems", subItems);
        return row;
    }

    private static Map<String, Object> subRow(String name, String value) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("name", name);
        row.put("data", value);
        return row;
    }

    private static String speedText(TrackerData tracker) {
        return tracker.speedKmh + " km/h";
    }

    private static String lastDataTime(TrackerData tracker) {
        return LocalDateTime.now().minusMinutes(tracker.lastDataMinutesAgo).format(DATA_TIME);
    }

    /** 75 gives "1 h 15 min", 40 gives "40 min". */
    private static String duration(int minutes) {
        return minutes >= 60 ? String.format("%d h %02d min", minutes / 60, minutes % 60) : minutes + " min";
    }

    private static String sessionId(HttpExchange exchange) {
        List<String> cookies = exchange.getRequestHeaders().get("Cookie");
        if (cookies != null) {
            for (String header : cookies) {
                for (String part : header.split(";")) {
                    String cookie = part.trim();
                    if (cookie.startsWith("PHPSESSID=")) {
                        return cookie.substring("PHPSESSID=".length());
                    }
                }
            }
        }
        return null;
    }

    private String newSessionId() {
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < 26; i++) {
            id.append(Character.forDigit(random.nextInt(36), 36));
        }
        return id.toString();
    }

    // ---- the data file's shape

    public static class Data {
        public List<User> users = new ArrayList<>();
        public List<Company> companies = new ArrayList<>();
        public List<TrackerData> trackers = new ArrayList<>();
        public List<GeofenceObject> geofences = new ArrayList<>();

        User user(String login) {
            for (User user : users) {
                if (user.user.equals(login)) {
                    return user;
                }
            }
            return null;
        }

        Company company(String name) {
            for (Company company : companies) {
                if (company.name.equals(name)) {
                    return company;
                }
            }
            return new Company();
        }

        TrackerData tracker(String id) {
            for (TrackerData tracker : trackers) {
                if (tracker.id.equals(id)) {
                    return tracker;
                }
            }
            return null;
        }
    }

    public static class User {
        public int id;
        public String user;
        public String passMd5;
        public String name;
        public String company;
        public String timezone;
        public String language;
        /** active, expired or blocked */
        public String status = "active";
    }

    public static class Company {
        public String name;
        public List<Group> groups = new ArrayList<>();
    }

    public static class Group {
        public String name;
        /** "t" or "f" */
        public String visible;
        public List<String> trackers = new ArrayList<>();
    }

    public static class TrackerData {
        public String id;
        public double lat;
        public double lng;
        public String address;
        public int bearing;
        public int speedKmh;
        public String driverName;
        public String truckLicence;
        public String trailerLicence;
        public String trackerStatus;
        public int lastDataMinutesAgo;
        public boolean blockedIgnition;
        public long odometerKm;
        public List<InfoRow> info = new ArrayList<>();
        public List<RouteEvent> route = new ArrayList<>();
    }

    public static class InfoRow {
        public String mainName;
        public String mainData;
        public List<SubRow> subItems = new ArrayList<>();
    }

    public static class SubRow {
        public String name;
        public String data;
    }

    /** A STOP (place, lat, lng, minutes parked, gasLeft) or a GO (from, to, path of {lat, lng},
     *  minutes driven, km, fuel), on a day given as an offset from today, at a time HH:mm. */
    public static class RouteEvent {
        public String itemType;
        public int day;
        public String time;
        public String place;
        public double lat;
        public double lng;
        public double gasLeft;
        public String from;
        public String to;
        public List<double[]> path = new ArrayList<>();
        public int minutes;
        public double km;
        public double fuel;
        public List<String> countries = new ArrayList<>();
    }

    /** A stored geofence object, with the field names the app's Geofence reads. */
    public static class GeofenceObject {
        public long objectId;
        public long eventId;
        /** ARRIVE or LEAVE */
        public String type;
        public int trackerHwid;
        public String vehicleLicence;
        public double latitude;
        public double longitude;
        public int radius;
        public String houseNumber;
        public String streetName;
        public String city;
        public boolean active = true;
    }
}
