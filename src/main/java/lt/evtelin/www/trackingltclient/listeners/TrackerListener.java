package lt.evtelin.www.trackingltclient.listeners;

import lt.evtelin.www.trackingltclient.data.Tracker;

public interface TrackerListener {
    void onTrackerSelected(Tracker tracker);
    /**
     * Boxed Boolean, so implementers may return null.
     */
    Boolean isTrackerActive();
    void onTrackerRemoved();
}
