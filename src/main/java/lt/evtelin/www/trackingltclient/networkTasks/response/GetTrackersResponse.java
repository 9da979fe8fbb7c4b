/*
 * Reply to a trackers request, adding a list of TrackersGroup to the fields inherited from
 * BaseResponse.
 */
package lt.evtelin.www.trackingltclient.networkTasks.response;

import java.util.List;

import lt.evtelin.www.trackingltclient.data.TrackersGroup;

@SuppressWarnings("UnusedDeclaration")
public class GetTrackersResponse extends BaseResponse {

    // response fields
    private List<TrackersGroup> trackersGroups;

    // constructors
    public GetTrackersResponse() {
        super();
    }

    /**
     * Used when a request fails, so the error is carried in the response instead of being thrown;
     * trackersGroups stays null in that case.
     */
    public GetTrackersResponse(Exception exception) {
        super(exception);
    }

    // getters
    public List<TrackersGroup> getTrackersGroups() {
        return trackersGroups;
    }

    // setters
    public void setTrackersGroups(List<TrackersGroup> trackersGroups) {
        this.trackersGroups = trackersGroups;
    }
}
