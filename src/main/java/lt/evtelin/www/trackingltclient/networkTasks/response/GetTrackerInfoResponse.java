/*
 * Holds a tracker info reply: tracker items and geofences on top of the message code. The
 * exception constructor marks a failed request.
 */
package lt.evtelin.www.trackingltclient.networkTasks.response;

import java.util.List;

import lt.evtelin.www.trackingltclient.data.TrackerInfoItem;
import lt.evtelin.www.trackingltclient.database.dataObjects.Geofence;

@SuppressWarnings("UnusedDeclaration")
public class GetTrackerInfoResponse extends BaseResponse {

    // response fields
    private List<TrackerInfoItem> items;
    /**
     * Neither this list nor items has a default, so both are null after the exception constructor
     * or when the reply omits them.
     */
    private List<Geofence> geofences;

    // constructors
    public GetTrackerInfoResponse() {
        super();
    }

    public GetTrackerInfoResponse(Exception exception) {
        super(exception);
    }

    // getters
    public List<TrackerInfoItem> getItems() {
        return items;
    }

    public List<Geofence> getGeofences() {
        return geofences;
    }
}
