/*
 * A labelled value listed under a TrackerInfoItem row, its label one of the InfoType kinds.
 */
package lt.evtelin.www.trackingltclient.data;

@SuppressWarnings("UnusedDeclaration")
public class TrackerInfoSubItem {

    // fields
    private InfoType name;
    private String data;

    // getters
    public InfoType getName() {
        return name;
    }

    public String getData() {
        return data;
    }
}
