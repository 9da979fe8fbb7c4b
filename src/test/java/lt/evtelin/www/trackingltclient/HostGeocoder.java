package lt.evtelin.www.trackingltclient;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The host's geocoding service for the app's Geocoder (a test registers it with
 * {@code @Config(shadows = HostGeocoder.class)}). Robolectric's own Geocoder shadow keeps its answers
 * per Geocoder object and, on SDK 35, leaves the blocking name look-up unanswered, while the app makes
 * a new Geocoder for every look-up; so here one address book, which the test fills as the host would,
 * answers every Geocoder: a name look-up gets the addresses whose lines contain the text, a position
 * look-up the nearest address within 100 m.
 */
@Implements(Geocoder.class)
public class HostGeocoder {

    /**
     * This list is static, so every Geocoder instance shares one address book. Look-ups may run on
     * background threads, so every access locks the list.
     */
    private static final List<Address> addresses = new ArrayList<>();

    /** The thread of the latest position look-up, or null since the address book was replaced. */
    public static volatile Thread lastPositionLookup;

    /** Replaces the address book. */
    public static void setAddresses(Address... known) {
        synchronized (addresses) {
            addresses.clear();
            addresses.addAll(Arrays.asList(known));
            // This is reset inside the lock, so a non-null value afterwards means a position
            // look-up ran after this replacement.
            lastPositionLookup = null;
        }
    }

    /** A geocoder address "<street> <number>", city, Lithuania. */
    public static Address address(String street, String number, String city, double lat, double lng) {
        Address address = new Address(Locale.US);
        address.setAddressLine(0, street + " " + number);
        address.setAddressLine(1, city);
        address.setAddressLine(2, "Lithuania");
        address.setThoroughfare(street);
        address.setSubThoroughfare(number);
        address.setLocality(city);
        address.setLatitude(lat);
        address.setLongitude(lng);
        return address;
    }

    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) {
        // Matching is a case-insensitive substring test over all address lines joined by ", ". A
        // blank name therefore matches every address, up to maxResults.
        String wanted = locationName.trim().toLowerCase(Locale.ROOT);
        List<Address> found = new ArrayList<>();
        synchronized (addresses) {
            for (Address address : addresses) {
                // Results keep address-book order. A maxResults of 0 gives an empty list.
                if (found.size() < maxResults && lines(address).toLowerCase(Locale.ROOT).contains(wanted)) {
                    found.add(address);
                }
            }
        }
        return found;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        lastPositionLookup = Thread.currentThread();
        Address nearest = null;
        // Addresses farther than 100 m are never returned. Because the test is <=, a later address
        // at an equal distance replaces an earlier one.
        float nearestMetres = 100;
        // distanceBetween writes the distance into element 0, so one array is reused for every
        // address.
        float[] metres = new float[1];
        synchronized (addresses) {
            for (Address address : addresses) {
                android.location.Location.distanceBetween(latitude, longitude,
                        address.getLatitude(), address.getLongitude(), metres);
                if (metres[0] <= nearestMetres) {
                    nearest = address;
                    nearestMetres = metres[0];
                }
            }
        }
        List<Address> found = new ArrayList<>();
        // The list is empty when nothing lies within 100 m or when maxResults is 0 or less.
        if (nearest != null && maxResults > 0) {
            found.add(nearest);
        }
        return found;
    }

    private static String lines(Address address) {
        StringBuilder text = new StringBuilder();
        // getMaxAddressLineIndex is -1 for an address without lines, which gives empty text.
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
            text.append(address.getAddressLine(i)).append(", ");
        }
        return text.toString();
    }
}
