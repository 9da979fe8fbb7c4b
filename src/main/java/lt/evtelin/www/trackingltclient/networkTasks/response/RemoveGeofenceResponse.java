/*
 * Reply to a geofence removal: only the message code, or the exception of a failed request.
 */
package lt.evtelin.www.trackingltclient.networkTasks.response;

@SuppressWarnings("UnusedDeclaration")
public class RemoveGeofenceResponse extends BaseResponse {

    // constructors
    public RemoveGeofenceResponse() {
        super();
    }

    public RemoveGeofenceResponse(Exception exception) {
        super(exception);
    }
}
