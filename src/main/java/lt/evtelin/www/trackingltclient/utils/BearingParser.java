package lt.evtelin.www.trackingltclient.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Lenient number parsing for bearings ("135", "135.4°"), tracker hardware ids and push message
 * ids.
 */
public class BearingParser {

    /**
     * The minus sign and the decimal part are optional. Text with no digit before the point
     * matches only the digits after it: ".5" gives 5.
     */
    private static final Pattern NUMBER = Pattern.compile("-?\\d+(\\.\\d+)?");

    /**
     * The first number in the text, rounded; 0 when there is none.
     */
    public static int parse(String value) {
        if (value == null) {
            return 0;
        }
        Matcher matcher = NUMBER.matcher(value);
        // Math.round rounds halves upward: "135.5" gives 136 and "-2.5" gives -2. Exponents are
        // not read, so "1e5" gives 1.
        return matcher.find() ? (int) Math.round(Double.parseDouble(matcher.group())) : 0;
    }

    /**
     * A tracker id as the int the geofence table keeps; the same value parse gives.
     */
    public static int toHwid(String id) {
        return parse(id);
    }

    /**
     * -1 when the value is missing or not a whole number.
     */
    public static long parseLong(String value) {
        if (value == null) {
            return -1;
        }
        try {
            // trim allows spaces around the number, so " 42 " gives 42, but "12.0" gives -1.
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
