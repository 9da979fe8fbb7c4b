package lt.evtelin.www.trackingltclient.data;

import com.google.android.m4b.maps.model.LatLng;

/**
 * A geocoded place: the parts of its address and its position.
 */
@SuppressWarnings("UnusedDeclaration")
public class Location {

    // fields
    private String houseNumber;
    private String streetName;
    private String city;
    private String addressLong;
    private LatLng position;

    // constructors
    public Location(LatLng position, String addressLong, String houseNumber, String streetName, String city) {
        // The parts may be null, as for a place known only by its coordinates; GeocoderUtils
        // always passes a non-null addressLong.
        this.position = position;
        this.addressLong = addressLong;
        this.houseNumber = houseNumber;
        this.streetName = streetName;
        this.city = city;
    }

    // getters
    public String getHouseNumber() {
        return houseNumber;
    }

    public String getStreetName() {
        return streetName;
    }

    public String getCity() {
        return city;
    }

    public String getAddressLong() {
        return addressLong;
    }

    public LatLng getPosition() {
        return position;
    }

    /**
     * The text an address field shows for a chosen suggestion.
     */
    @Override
    public String toString() {
        return addressLong;
    }
}
