/*
 * Reports a tracker update or removal and answers whether ignition is blocked.
 */
package lt.evtelin.www.trackingltclient.listeners;

import lt.evtelin.www.trackingltclient.data.Tracker;

public interface TrackerListener {
    void onTrackerUpdated(Tracker tracker);
    Boolean isIgnitionBlocked();
    void onTrackerRemoved();
}
