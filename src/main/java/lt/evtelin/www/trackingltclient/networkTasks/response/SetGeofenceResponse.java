/*
 * Reply to creating a geofence: the object and event ids the server returned. Both stay 0 after
 * the exception constructor or when the reply omits them.
 */
package lt.evtelin.www.trackingltclient.networkTasks.response;

@SuppressWarnings("UnusedDeclaration")
public class SetGeofenceResponse extends BaseResponse {

    // response fields
    private long objectId;
    private long eventId;

    // constructors
    public SetGeofenceResponse() {
        super();
    }

    public SetGeofenceResponse(Exception exception) {
        super(exception);
    }

    // getters
    public long getObjectId() {
        return objectId;
    }

    public long getEventId() {
        return eventId;
    }
}
