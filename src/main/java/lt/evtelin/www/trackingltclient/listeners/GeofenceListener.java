/*
 * Callbacks through which geofence screens report loaded geofences, a chosen location, type or
 * geofence, and a removal or clearing.
 */
package lt.evtelin.www.trackingltclient.listeners;

import java.util.List;

import lt.evtelin.www.trackingltclient.data.Location;
import lt.evtelin.www.trackingltclient.database.dataObjects.Geofence;

public interface GeofenceListener {
    void onGeofencesLoaded(List<Geofence> geofences);
    void onLocationSelected(Location location);
    void onGeofenceTypeSelected(Geofence.Type geofenceType);
    void onGeofenceSelected(Geofence geofence);
    void onGeofenceRemoved();
    void onGeofenceCleared();
}
