/*
 * Mutable holder for the logout request's application id, phone id and user id. The strings read
 * as null and userId as 0 until their setters run.
 */
package lt.evtelin.www.trackingltclient.networkTasks.params;

@SuppressWarnings("UnusedDeclaration")
public class LogoutParams {
    private String applicationId;
    private String phoneId;
    private int userId;

    public String getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public String getPhoneId() {
        return phoneId;
    }

    public void setPhoneId(String phoneId) {
        this.phoneId = phoneId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
