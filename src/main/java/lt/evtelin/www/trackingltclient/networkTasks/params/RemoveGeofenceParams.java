/*
 * Names the geofence to delete. The constructor copies its object and event ids from a Geofence,
 * while phoneId stays null until setPhoneId is called.
 */
package lt.evtelin.www.trackingltclient.networkTasks.params;

import lt.evtelin.www.trackingltclient.database.dataObjects.Geofence;

@SuppressWarnings("UnusedDeclaration")
public class RemoveGeofenceParams {
    // fields
    private String phoneId;
    private long objectId;
    private long eventId;

    // constructors
    public RemoveGeofenceParams(Geofence geofence) {
        // Passing a null geofence throws NullPointerException here, since both ids are read from
        // it.
        this.objectId = geofence.getObjectId();
        this.eventId = geofence.getEventId();
    }

    // getters
    public String getPhoneId() {
        return phoneId;
    }

    public long getObjectId() {
        return objectId;
    }

    public long getEventId() {
        return eventId;
    }

    // setters
    public void setPhoneId(String phoneId) {
        this.phoneId = phoneId;
    }
}
