/*
 * Holds a route reply: a summary and a list of events on top of BaseResponse's message code. A
 * second constructor records the exception of a request that failed.
 */
package lt.evtelin.www.trackingltclient.networkTasks.response;

import java.util.ArrayList;
import java.util.List;

import lt.evtelin.www.trackingltclient.data.EventDTO;
import lt.evtelin.www.trackingltclient.data.SummaryDTO;

@SuppressWarnings("UnusedDeclaration")
public class GetRouteResponse extends BaseResponse {

    // response fields
    private SummaryDTO summary;
    /**
     * Starts as an empty list, so a reply that leaves events out, or a failed request, gives an
     * empty list rather than null.
     */
    private List<EventDTO> events = new ArrayList<>();

    // constructors
    public GetRouteResponse() {
        super();
    }

    public GetRouteResponse(Exception exception) {
        super(exception);
    }

    // getters
    public SummaryDTO getSummary() {
        return summary;
    }

    public List<EventDTO> getEvents() {
        return events;
    }
}
