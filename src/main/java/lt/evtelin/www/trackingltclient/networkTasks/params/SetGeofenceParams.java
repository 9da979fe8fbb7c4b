/*
 * Snapshots a Geofence into the values of a create-geofence request. The constructor copies every
 * field except phoneId, which setPhoneId fills afterwards. Besides that one setter, the object
 * only has getters. Since the copied values are strings and primitives, later changes to the
 * geofence are not seen here.
 */
package lt.evtelin.www.trackingltclient.networkTasks.params;

import lt.evtelin.www.trackingltclient.database.dataObjects.Geofence;

/**
 * A new geofence object: type is 1 for arrive and 2 for leave.
 */
@SuppressWarnings("UnusedDeclaration")
public class SetGeofenceParams {
    // fields
    private String phoneId;
    private String hwid;
    private int type;
    private double latitude;
    private double longitude;
    private int radius;
    private String houseNumber;
    private String streetName;
    private String city;
    private String vehicleLicence;

    // constructors
    public SetGeofenceParams(Geofence geofence) {
        // String.valueOf turns the tracker id into text, so a tracker id of 12 is sent as "12".
        this.hwid = String.valueOf(geofence.getTrackerHwid());
        // The type is stored as its int value, and a geofence with a null type throws
        // NullPointerException here.
        this.type = geofence.getType().getIntVal();
        this.latitude = geofence.getLatitude();
        this.longitude = geofence.getLongitude();
        this.radius = geofence.getRadius();
        this.houseNumber = geofence.getHouseNumber();
        this.streetName = geofence.getStreetName();
        this.city = geofence.getCity();
        this.vehicleLicence = geofence.getVehicleLicence();
    }

    // getters
    public String getPhoneId() {
        return phoneId;
    }

    public String getHwid() {
        return hwid;
    }

    public int getType() {
        return type;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getRadius() {
        return radius;
    }

    public String getHouseNumber() {
        return houseNumber;
    }

    public String getStreetName() {
        return streetName;
    }

    public String getCity() {
        return city;
    }

    public String getVehicleLicence() {
        return vehicleLicence;
    }

    // setters
    public void setPhoneId(String phoneId) {
        this.phoneId = phoneId;
    }
}
