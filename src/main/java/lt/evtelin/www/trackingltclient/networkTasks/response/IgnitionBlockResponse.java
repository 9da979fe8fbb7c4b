/*
 * Holds the reply to an ignition block request: a status text beside the message code. The status
 * stays null after the exception constructor.
 */
package lt.evtelin.www.trackingltclient.networkTasks.response;

@SuppressWarnings("UnusedDeclaration")
public class IgnitionBlockResponse extends BaseResponse {

    // response fields
    private String status;

    // constructors
    public IgnitionBlockResponse() {
        super();
    }

    public IgnitionBlockResponse(Exception exception) {
        super(exception);
    }

    // getters
    public String getStatus() {
        return status;
    }
}
