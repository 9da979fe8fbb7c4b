/*
 * Mutable holder for a route request: tracker hwid, the from and to bounds, and the phone id.
 * toString joins all but phoneId, so requests that differ only in phone id give the same text.
 */
package lt.evtelin.www.trackingltclient.networkTasks.params;

@SuppressWarnings("UnusedDeclaration")
public class RouteParams {
    private String hwid;
    private String from;
    private String to;
    private String phoneId;

    public String getHwid() {
        return hwid;
    }

    public void setHwid(String hwid) {
        this.hwid = hwid;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getPhoneId() {
        return phoneId;
    }

    public void setPhoneId(String phoneId) {
        this.phoneId = phoneId;
    }

    /**
     * The route cache's key: the same tracker and dates give the same text.
     */
    @Override
    public String toString() {
        // Null fields print as "null", so hwid "7", from "a" and to left unset give the key "7 a
        // null".
        return hwid + " " + from + " " + to;
    }
}
