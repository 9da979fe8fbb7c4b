package lt.evtelin.www.trackingltclient.listeners;

import lt.evtelin.www.trackingltclient.directions.model.DirectionsResult;

/**
 * Receives a directions notification and its show and hide events.
 */
public interface NotificationListener {
    void onNotificationReceived(DirectionsResult notification);
    void onShown();
    void onHidden();
}
