/*
 * Reports a tracker toggled, with a flag for showing its info, and a group selected or cleared.
 */
package lt.evtelin.www.trackingltclient.listeners;

import lt.evtelin.www.trackingltclient.data.Tracker;
import lt.evtelin.www.trackingltclient.data.TrackersGroup;

public interface TrackersGroupListener {
    void onTrackerToggled(Tracker tracker, boolean showInfo);
    void onGroupSelected(TrackersGroup trackersGroup);
    void onGroupCleared();
}
