/*
 * Holds the login reply: the user's name, company, timezone, language and user id beside the
 * message code.
 */
package lt.evtelin.www.trackingltclient.networkTasks.response;

@SuppressWarnings("UnusedDeclaration")
public class LoginResponse extends BaseResponse {

    // response fields
    private String name;
    private String company;
    private String timezone;
    private String language;
    /**
     * Stays 0 when the reply has no user id or the request failed. Check the exception or the
     * message before using it.
     */
    private int userId;

    // constructors
    public LoginResponse() {
        super();
    }

    public LoginResponse(Exception exception) {
        super(exception);
    }

    // getters
    public String getName() {
        return name;
    }

    public String getCompany() {
        return company;
    }

    public String getTimezone() {
        return timezone;
    }

    public String getLanguage() {
        return language;
    }

    public int getUserId() {
        return userId;
    }
}
