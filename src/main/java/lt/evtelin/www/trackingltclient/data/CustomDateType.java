package lt.evtelin.www.trackingltclient.data;

/**
 * The route periods offered next to the date fields.
 */
public enum CustomDateType {
    /**
     * Declaration order sets ordinal(); reordering changes any value that relies on it.
     */
    TODAY,
    THREEDAYS,
    WEEK
}
