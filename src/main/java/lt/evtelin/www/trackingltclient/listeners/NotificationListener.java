package lt.evtelin.www.trackingltclient.listeners;

import lt.evtelin.www.trackingltclient.directions.model.DirectionsResult;

/**
 * Receives a directions notification, its clearing and its hide event.
 */
public interface NotificationListener {
    void onNotificationReceived(DirectionsResult notification);
    void onDirectionsCleared();
    void onHidden();
}
