/*
 * Mutable holder pairing the phone id with the token kept in gcmId. Both stay null until their
 * setters run.
 */
package lt.evtelin.www.trackingltclient.networkTasks.params;

@SuppressWarnings("UnusedDeclaration")
public class SetFirebaseTokenParams {
    private String phoneId;
    private String gcmId;

    public String getPhoneId() {
        return phoneId;
    }

    public void setPhoneId(String phoneId) {
        this.phoneId = phoneId;
    }

    public String getGcmId() {
        return gcmId;
    }

    public void setGcmId(String gcmId) {
        this.gcmId = gcmId;
    }
}
