package lt.evtelin.www.trackingltclient.data;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of trackers. visible is the server's flag "t" or "f"; expanded is the list's own state,
 * kept with the group so it survives saved state.
 */
@SuppressWarnings("UnusedDeclaration")
public class TrackersGroup {

    // fields
    private String name;
    private String visible;
    /**
     * Starts false, so a new group starts collapsed.
     */
    private boolean expanded;
    private List<Tracker> trackers = new ArrayList<>();

    // constructors
    public TrackersGroup() {
    }

    // getters
    public String getName() {
        return name;
    }

    public String getVisible() {
        return visible;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public List<Tracker> getTrackers() {
        // The live list; a null set through setTrackers comes back as null.
        return trackers;
    }

    // setters
    public void setName(String name) {
        this.name = name;
    }

    public void setVisible(String visible) {
        this.visible = visible;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setTrackers(List<Tracker> trackers) {
        this.trackers = trackers;
    }

    public int size() {
        // setTrackers accepts null, which counts as 0 trackers here.
        return trackers == null ? 0 : trackers.size();
    }
}
