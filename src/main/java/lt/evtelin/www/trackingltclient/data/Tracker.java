/*
 * Holds one tracker's last known state as read from the tracker list, and is Serializable so it
 * can be passed or stored whole. Every field is boxed or a String, so null means the value was not
 * sent. updateTracker relies on this to merge a partial update into an existing tracker without
 * losing fields. isLatLngOk decides whether the position can be put on a map, and contains matches
 * a search query against the driver and both plates.
 */
package lt.evtelin.www.trackingltclient.data;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;

/**
 * A tracker (vehicle) as the tracker list sends it. The id is the tracker's hardware id as a
 * decimal string.
 */
@SuppressWarnings("UnusedDeclaration")
public class Tracker implements Serializable {

    /**
     * A fixed version stops Java serialization from deriving one from the class shape, which would
     * change with any member edit.
     */
    private static final long serialVersionUID = 1L;

    // fields
    private String id;
    private Double lat;
    private Double lng;
    private String address;
    private Integer bearing;
    private String speed;
    private String driverName;
    private String truckLicence;
    private String trailerLicence;
    /**
     * Has no setter; it is filled only when data is read or by updateTracker.
     */
    private String trackerStatus;
    private String lastDataTime;
    private Boolean blockedIgnition;

    // constructors
    public Tracker() {
    }

    // getters
    public String getId() {
        return id;
    }

    public Double getLat() {
        return lat;
    }

    public Double getLng() {
        return lng;
    }

    public String getAddress() {
        return address;
    }

    public Integer getBearing() {
        return bearing;
    }

    public String getSpeed() {
        return speed;
    }

    public String getDriverName() {
        return driverName;
    }

    public String getTruckLicence() {
        return truckLicence;
    }

    public String getTrailerLicence() {
        return trailerLicence;
    }

    public String getTrackerStatus() {
        return trackerStatus;
    }

    public String getLastDataTime() {
        return lastDataTime;
    }

    public Boolean getBlockedIgnition() {
        return blockedIgnition;
    }

    // setters
    public void setId(String id) {
        this.id = id;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public void setLng(Double lng) {
        this.lng = lng;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBearing(Integer bearing) {
        this.bearing = bearing;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public void setTruckLicence(String truckLicence) {
        this.truckLicence = truckLicence;
    }

    public void setTrailerLicence(String trailerLicence) {
        this.trailerLicence = trailerLicence;
    }

    public void setLastDataTime(String lastDataTime) {
        this.lastDataTime = lastDataTime;
    }

    public void setBlockedIgnition(Boolean blockedIgnition) {
        this.blockedIgnition = blockedIgnition;
    }

    /**
     * A position is usable when both coordinates are present and not both 0.
     */
    @JsonIgnore
    public boolean isLatLngOk() {
        // Example: (0.0, 0.0) is rejected as an unset position, while (0.0, 24.1) passes because
        // only one coordinate is zero.
        return lat != null && lng != null && !(lat == 0 && lng == 0);
    }

    /**
     * Copies only the values the other tracker has, so a tracker built from part of the data
     * keeps the rest.
     */
    public void updateTracker(Tracker other) {
        // Each field is copied only when it is non-null. An update carrying just lat, lng and
        // speed keeps the old driver, plates and status, and a null in the update can never clear
        // a value.
        if (other.id != null) id = other.id;
        if (other.lat != null) lat = other.lat;
        if (other.lng != null) lng = other.lng;
        if (other.address != null) address = other.address;
        if (other.bearing != null) bearing = other.bearing;
        if (other.speed != null) speed = other.speed;
        if (other.driverName != null) driverName = other.driverName;
        if (other.truckLicence != null) truckLicence = other.truckLicence;
        if (other.trailerLicence != null) trailerLicence = other.trailerLicence;
        if (other.trackerStatus != null) trackerStatus = other.trackerStatus;
        if (other.lastDataTime != null) lastDataTime = other.lastDataTime;
        if (other.blockedIgnition != null) blockedIgnition = other.blockedIgnition;
    }

    /**
     * Whether the driver name or a plate holds the lower-case query; spaces are ignored, as the
     * plates are shown without them.
     */
    public boolean contains(String lowerCaseQuery) {
        // Callers must lower-case the query first, since only the tracker's values are lowered.
        // Example: "ab 12" becomes "ab12" and matches plate "AB 123", which becomes "ab123".
        String query = lowerCaseQuery.replace(" ", "");
        return matches(driverName, query) || matches(truckLicence, query) || matches(trailerLicence, query);
    }

    private static boolean matches(String value, String query) {
        // A null field never matches, so a tracker without a driver or trailer is still found by
        // its other values.
        return value != null && value.toLowerCase().replace(" ", "").contains(query);
    }
}
