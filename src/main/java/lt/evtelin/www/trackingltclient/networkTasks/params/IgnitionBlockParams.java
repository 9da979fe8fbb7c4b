/*
 * Plain data holder for a request to block or unblock a tracker's ignition. The two-argument
 * constructor sets the tracker hwid and the action string, and phoneId stays null until setPhoneId
 * is called.
 */
package lt.evtelin.www.trackingltclient.networkTasks.params;

@SuppressWarnings("UnusedDeclaration")
public class IgnitionBlockParams {
    // fields
    private String phoneId;
    private String hwid;
    private String blockOrUnblock;

    // constructors
    public IgnitionBlockParams() {
    }

    public IgnitionBlockParams(String hwid, String blockOrUnblock) {
        this.hwid = hwid;
        this.blockOrUnblock = blockOrUnblock;
    }

    // getters
    public String getHwid() {
        return hwid;
    }

    public String getPhoneId() {
        return phoneId;
    }

    public String getBlockOrUnblock() {
        return blockOrUnblock;
    }

    // setters
    public void setHwid(String hwid) {
        this.hwid = hwid;
    }

    public void setPhoneId(String phoneId) {
        this.phoneId = phoneId;
    }

    public void setBlockOrUnblock(String blockOrUnblock) {
        this.blockOrUnblock = blockOrUnblock;
    }
}
