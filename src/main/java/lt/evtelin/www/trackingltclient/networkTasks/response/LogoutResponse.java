/*
 * Logout reply carrying only BaseResponse's message code, or the exception when the request
 * failed.
 */
package lt.evtelin.www.trackingltclient.networkTasks.response;

@SuppressWarnings("UnusedDeclaration")
public class LogoutResponse extends BaseResponse {

    // constructors
    public LogoutResponse() {
        super();
    }

    public LogoutResponse(Exception exception) {
        super(exception);
    }
}
