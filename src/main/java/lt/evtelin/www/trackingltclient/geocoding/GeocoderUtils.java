/*
 * Turns positions into addresses, and address text into places, through the platform Geocoder,
 * mapping each Address into the app's Location. reverseGeocode always returns a Location and falls
 * back to the coordinates as its text. geocodeAddress returns null when the look-up fails and an
 * empty list when nothing matches.
 */
package lt.evtelin.www.trackingltclient.geocoding;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.google.android.m4b.maps.model.LatLng;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import lt.evtelin.www.trackingltclient.data.Location;

/**
 * Blocking address look-ups through the platform Geocoder.
 */
public final class GeocoderUtils {

    /**
     * Upper limit on the candidates geocodeAddress asks for; fewer come back when fewer match or
     * some lack coordinates.
     */
    private static final int MAX_RESULTS = 5;

    /**
     * Never null: the result keeps the given position, and without a known address its address
     * names the coordinates.
     */
    public static Location reverseGeocode(Context context, LatLng latLng) {
        Address address = null;
        try {
            // Asks for one result, as only the best match is used.
            List<Address> found = new Geocoder(context).getFromLocation(latLng.latitude,
                    latLng.longitude, 1);
            if (found != null && !found.isEmpty()) {
                address = found.get(0);
            }
        } catch (IOException ignored) {
        }
        // Reached both when the geocoder threw and when it found nothing.
        if (address == null) {
            return new Location(latLng, coordinates(latLng), null, null, null);
        }
        return toLocation(address, latLng);
    }

    /**
     * The places matching the text, or null when the look-up failed.
     */
    public static List<Location> geocodeAddress(Context context, String text) {
        try {
            List<Address> found = new Geocoder(context).getFromLocationName(text, MAX_RESULTS);
            List<Location> locations = new ArrayList<Location>();
            if (found != null) {
                for (Address address : found) {
                    // Places without both coordinates are skipped, so the list can be shorter than
                    // what the geocoder returned.
                    if (address.hasLatitude() && address.hasLongitude()) {
                        locations.add(toLocation(address,
                                new LatLng(address.getLatitude(), address.getLongitude())));
                    }
                }
            }
            return locations;
        } catch (IOException e) {
            return null;
        }
    }

    private static Location toLocation(Address address, LatLng position) {
        StringBuilder lines = new StringBuilder();
        // getMaxAddressLineIndex is -1 when the address has no lines; the loop is then skipped and
        // the coordinates become the text.
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
            if (lines.length() > 0) {
                lines.append(", ");
            }
            lines.append(address.getAddressLine(i));
        }
        return new Location(position, lines.length() > 0 ? lines.toString() : coordinates(position),
                address.getSubThoroughfare(), address.getThoroughfare(), address.getLocality());
    }

    private static String coordinates(LatLng latLng) {
        // Locale.US keeps a dot as the decimal separator whatever the device language; 54.687157,
        // 25.279652 gives "54.68716, 25.27965".
        return String.format(Locale.US, "%.5f, %.5f", latLng.latitude, latLng.longitude);
    }
}
