/*
 * Describes one geofence both as a row of the OrmLite table geofences and as map shapes. It is a
 * circle of whole-number radius around a latitude and longitude, tied to a tracker by hardware id
 * and carrying objectId and eventId for lookups. OrmLite builds instances with the empty
 * constructor when reading rows. The other constructor builds one from a tracker, a chosen Type, a
 * location and a drawn Circle, before it is stored through DatabaseUtils. The map screen draws it
 * with getMarkerOptions and getCircleOptions.
 */
package lt.evtelin.www.trackingltclient.database.dataObjects;

import android.content.res.Resources;
import android.support.annotation.NonNull;

import com.google.android.m4b.maps.model.BitmapDescriptorFactory;
import com.google.android.m4b.maps.model.Circle;
import com.google.android.m4b.maps.model.CircleOptions;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.MarkerOptions;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import lt.evtelin.www.trackingltclient.R;
import lt.evtelin.www.trackingltclient.activities.MapActivity;
import lt.evtelin.www.trackingltclient.data.Location;
import lt.evtelin.www.trackingltclient.data.Tracker;
import lt.evtelin.www.trackingltclient.utils.BearingParser;

@DatabaseTable(tableName = "geofences")
public class Geofence {

    /**
     * Assigned by the database on insert; DatabaseUtils.getGeofence(long) and removeGeofence look
     * rows up by it.
     */
    @DatabaseField(generatedId = true)
    private long geofenceId;

    /**
     * Column never null and defaulting to true. setGeofenceInactive flips it, and
     * removeInactiveGeofences deletes rows where it is false.
     */
    @DatabaseField(columnName = "active", canBeNull = false, defaultValue = "true")
    private Boolean active;

    @DatabaseField(columnName = "objectId")
    private long objectId;

    @DatabaseField(columnName = "eventId")
    private long eventId;

    /**
     * OrmLite stores enums by constant name by default, so renaming ARRIVE or LEAVE would stop old
     * rows from reading back.
     */
    @DatabaseField(columnName = "geofenceType")
    private Type type;

    @DatabaseField(columnName = "trackerHwid")
    private int trackerHwid;

    @DatabaseField
    private String vehicleLicence;

    @DatabaseField
    private double latitude;

    @DatabaseField
    private double longitude;

    @DatabaseField
    private int radius;

    @DatabaseField
    private String houseNumber;

    @DatabaseField
    private String streetName;

    @DatabaseField
    private String city;

    /**
     * Needed by OrmLite to create instances when reading rows.
     */
    public Geofence() {
    }

    public Geofence(@NonNull Tracker tracker,
                    @NonNull Type type,
                    @NonNull Location location, @NonNull Circle circle) {
        this.type = type;
        // This derived hwid is the value DatabaseUtils.getGeofences filters on.
        this.trackerHwid = BearingParser.toHwid(tracker.getId());
        this.latitude = location.getPosition().latitude;
        this.longitude = location.getPosition().longitude;
        // The circle radius is rounded to the nearest whole number, e.g. 150.6 becomes 151.
        this.radius = (int) Math.round(circle.getRadius());
        this.houseNumber = location.getHouseNumber();
        this.streetName = location.getStreetName();
        this.city = location.getCity();
        this.vehicleLicence = tracker.getTruckLicence();

        // A trailer is appended after a slash, e.g. truck "AB1" and trailer "TR2" give "AB1 /
        // TR2".
        if (tracker.getTrailerLicence() != null) {
            this.vehicleLicence += " / " + tracker.getTrailerLicence();
        }
    }

    public long getGeofenceId() {
        return geofenceId;
    }

    public long getObjectId() {
        return objectId;
    }

    public void setObjectId(long objectId) {
        this.objectId = objectId;
    }

    public long getEventId() {
        return eventId;
    }

    public void setEventId(long eventId) {
        this.eventId = eventId;
    }

    public Type getType() {
        return type;
    }

    public int getTrackerHwid() {
        return trackerHwid;
    }

    public String getVehicleLicence() {
        return vehicleLicence;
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

    public LatLng getCenter() {
        return new LatLng(latitude, longitude);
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

    public Boolean getActive() {
        return active;
    }

    public MarkerOptions getMarkerOptions(Resources resources) {
        // The marker title comes from the Type's string resource and its snippet is the city.
        return new MarkerOptions().position(getCenter())
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_location))
                .title(resources.getString(getType().getTitleRes()))
                .snippet(city);
    }

    public CircleOptions getCircleOptions() {
        // The fill uses the stroke's color with a lower alpha byte, so the area stays see-through
        // over the map.
        return new CircleOptions().center(getCenter())
                .radius(radius)
                .strokeWidth(MapActivity.GEOFENCE_STROKE_WIDTH)
                .fillColor(0x4DEF7F1A)
                .strokeColor(0xFFEF7F1A);
    }

    public String getAddressString() {
        // Missing parts become empty strings, and the comma appears only when a street precedes
        // the city. House "5", street "Main St", city "Town" give "5 Main St, Town"; with no
        // street they give "5  Town", and with all three null the result is a single space.
        return String.format("%s %s%s",
                houseNumber != null ? houseNumber : "",
                streetName != null ? streetName : "",
                city != null ? ((streetName != null ? ", " : " ") + city ) : "");
    }

    /**
     * Each constant pairs a numeric code with the string resource used as the marker title.
     */
    public enum Type {
        ARRIVE(1, R.string.text_geofence_type_arrive),
        LEAVE(2, R.string.text_geofence_type_leave);

        private int titleRes;

        private int intVal;

        Type(int intVal, int titleRes) {
            this.titleRes = titleRes;
            this.intVal = intVal;
        }

        public int getTitleRes() {
            return titleRes;
        }

        public int getIntVal() {
            return intVal;
        }
    }

    @Override
    public String toString() {
        return "Geofence: " +
                "geofenceId - " + geofenceId + ", " +
                "objectId - " + objectId + ", " +
                "eventId - " + eventId + ", " +
                "type - " + type.toString() + ", " +
                "trackerHwid - " + trackerHwid + ", " +
                "vehicleLicence - " + vehicleLicence + ", " +
                "latitude - " + latitude + ", " +
                "longitude - " + longitude + ", " +
                "radius - " + radius + ", " +
                "house - " + houseNumber + ", " +
                "street - " + streetName + ", " +
                "city - " + city + ", " +
                "active - " + active;
    }
}
