/*
 * Holds one travel-route event as read from JSON: whether it is a STOP or GO, its time, the names
 * and coordinates of both ends, trip figures kept as text and an encoded track. Two derived
 * getters turn the encoded track and the departure coordinates into map values. They are marked
 * JsonIgnore so they are not treated as JSON properties. Only the two place names can be changed
 * after reading.
 */
package lt.evtelin.www.trackingltclient.data;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.google.android.m4b.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import lt.evtelin.www.trackingltclient.mapsUtils.PolylineDecoder;

/**
 * One route event: a stop, or a drive with its track as an encoded polyline.
 */
@SuppressWarnings("UnusedDeclaration")
public class EventDTO {

    public enum ItemType {
        STOP,
        GO
    }

    // fields
    private ItemType itemType;
    private String eventTime;
    private String departureObject;
    private String arrivalObject;
    /**
     * Boxed, so a missing coordinate stays null rather than 0.
     */
    private Double departureLat;
    private Double departureLng;
    private Double arrivalLat;
    private Double arrivalLng;
    private String gasLeft;
    private String parkingTime;
    private String fuelUsed;
    private String drivingTime;
    private String traveledDistance;
    /**
     * Decoded again on each call to getDecodedPolyline; nothing is cached.
     */
    private String polyline;

    // getters
    public ItemType getItemType() {
        return itemType;
    }

    public String getEventTime() {
        return eventTime;
    }

    public String getDepartureObject() {
        return departureObject;
    }

    public String getArrivalObject() {
        return arrivalObject;
    }

    public Double getDepartureLat() {
        return departureLat;
    }

    public Double getDepartureLng() {
        return departureLng;
    }

    public Double getArrivalLat() {
        return arrivalLat;
    }

    public Double getArrivalLng() {
        return arrivalLng;
    }

    public String getGasLeft() {
        return gasLeft;
    }

    public String getParkingTime() {
        return parkingTime;
    }

    public String getFuelUsed() {
        return fuelUsed;
    }

    public String getDrivingTime() {
        return drivingTime;
    }

    public String getTraveledDistance() {
        return traveledDistance;
    }

    public String getPolyline() {
        return polyline;
    }

    /**
     * The drive's track; empty when the event has none.
     */
    @JsonIgnore
    public List<LatLng> getDecodedPolyline() {
        // Builds a new list on every call; a null polyline skips the decoder entirely.
        return polyline == null ? new ArrayList<LatLng>() : PolylineDecoder.decode(polyline);
    }

    /**
     * The stop's position, where the next drive departs from.
     */
    @JsonIgnore
    public LatLng getLatLng() {
        // Uses the departure pair only; the arrival coordinates play no part here.
        return new LatLng(departureLat, departureLng);
    }

    // setters
    public void setDepartureObject(String departureObject) {
        this.departureObject = departureObject;
    }

    public void setArrivalObject(String arrivalObject) {
        this.arrivalObject = arrivalObject;
    }
}
