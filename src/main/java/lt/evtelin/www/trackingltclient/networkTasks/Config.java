/*
 * Holds the server endpoint URLs, each built once when the class loads from a base address, the
 * request script and type, a function name and an API version.
 */
package lt.evtelin.www.trackingltclient.networkTasks;

/**
 * Konstantos
 */
public class Config {
    /**
     * The base can be replaced through the system property trackingltclient.server, read only at
     * class load; it must end with a slash, since the paths are appended to it directly.
     */
    private final static String DOMAIN = System.getProperty("trackingltclient.server", "https://app.service.example/");
    private final static String FUNCT_LOGIN = "login";
    private final static String FUNCT_LOGOUT = "logout";
    private final static String FUNCT_GET_TRACKER_LIST = "get_tracker_list";
    private final static String FUNCT_BLOCK_TRACKER_IGNITION = "block_tracker_ignition";
    private final static String FUNCT_GET_TRACKER_INFO = "get_tracker_info";
    private final static String FUNCT_GET_TRACKER_ROUTE = "get_tracker_route";
    /**
     * Setting and removing a geofence call the server's generic insert and remove object
     * functions.
     */
    private final static String FUNCT_SET_GEOFENCE = "insert_object";
    private final static String FUNCT_REMOVE_GEOFENCE = "remove_object";
    private final static String FUNCT_SET_FIREBASE_TOKEN = "set_firebase_token";
    /**
     * Login and logout send version 2, tracker info sends its own version 2, and every other
     * request sends version 1.
     */
    private final static int VERSION_ACCOUNT_STATUS = 2;
    private final static int VERSION_TRACKER_INFO =2;
    private final static int VERSION = 1;
    /**
     * HTTP_LOGIN ends with funct=login&version=2; these fields are package-private, so only
     * classes in this package can read them.
     */
    static final String HTTP_LOGIN = DOMAIN + "mobile_request.php?type=trackfleet_mobile&funct="
            + FUNCT_LOGIN +
            "&version=" + VERSION_ACCOUNT_STATUS;
    static final String HTTP_LOGOUT = DOMAIN + "mobile_request.php?type=trackfleet_mobile&funct="
            + FUNCT_LOGOUT +
            "&version=" + VERSION_ACCOUNT_STATUS;
    static final String HTTP_GET_TRACKER_LIST = DOMAIN + "mobile_request.php?type=trackfleet_mobile&funct="
            + FUNCT_GET_TRACKER_LIST +
            "&version=" + VERSION;
    static final String HTTP_BLOCK_TRACKER_IGNITION = DOMAIN + "mobile_request.php?type=trackfleet_mobile&funct="
            + FUNCT_BLOCK_TRACKER_IGNITION +
            "&version=" + VERSION;
    static final String HTTP_GET_TRACKER_INFO = DOMAIN + "mobile_request.php?type=trackfleet_mobile&funct="
            + FUNCT_GET_TRACKER_INFO +
            "&version=" + VERSION_TRACKER_INFO;
    static final String HTTP_GET_TRACKER_ROUTE = DOMAIN + "mobile_request.php?type=trackfleet_mobile&funct="
            + FUNCT_GET_TRACKER_ROUTE +
            "&version=" + VERSION;
    static final String HTTP_SET_GEOFENCE = DOMAIN + "mobile_request.php?type=trackfleet_mobile&funct="
            + FUNCT_SET_GEOFENCE +
            "&version=" + VERSION;
    static final String HTTP_REMOVE_GEOFENCE = DOMAIN + "mobile_request.php?type=trackfleet_mobile&funct="
            + FUNCT_REMOVE_GEOFENCE +
            "&version=" + VERSION;
    static final String HTTP_SET_FIREBASE_TOKEN = DOMAIN + "mobile_request.php?type=trackfleet_mobile&funct="
            + FUNCT_SET_FIREBASE_TOKEN +
            "&version=" + VERSION;
    private final static String SERVER = DOMAIN + "mobile_request.php?type=trackfleet_mobile";
}
