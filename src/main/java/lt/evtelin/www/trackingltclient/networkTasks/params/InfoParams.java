/*
 * Plain data holder pairing a tracker hwid with the phone id for an info request; both fields
 * start null and are set only through the setters.
 */
package lt.evtelin.www.trackingltclient.networkTasks.params;

@SuppressWarnings("UnusedDeclaration")
public class InfoParams {
    private String hwid;
    private String phoneId;

    public String getHwid() {
        return hwid;
    }

    public void setHwid(String hwid) {
        this.hwid = hwid;
    }

    public String getPhoneId() {
        return phoneId;
    }

    public void setPhoneId(String phoneId) {
        this.phoneId = phoneId;
    }
}
