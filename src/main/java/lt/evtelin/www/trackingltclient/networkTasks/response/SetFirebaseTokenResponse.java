/*
 * Reply to a token update: only the message code, or the exception of a failed request.
 */
package lt.evtelin.www.trackingltclient.networkTasks.response;

@SuppressWarnings("UnusedDeclaration")
public class SetFirebaseTokenResponse extends BaseResponse {

    // constructors
    public SetFirebaseTokenResponse() {
        super();
    }

    public SetFirebaseTokenResponse(Exception exception) {
        super(exception);
    }
}
