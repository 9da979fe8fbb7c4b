/*
 * Parses a directions web service JSON response into the fields of its first route's first leg,
 * and can pass between Android components as a Parcelable. The status is always set. The route
 * fields stay null unless the status is OK and at least one route exists. getBoundsBuilder turns
 * the stored corners into a map bounds builder. The parcel constructor must read the fields in the
 * order writeToParcel writes them.
 */
package lt.evtelin.www.trackingltclient.directions.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.LatLngBounds;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The first route of a directions web service response: its status, destination, distance,
 * duration, encoded overview polyline and bounds.
 */
public class DirectionsResult implements Parcelable {

    /**
     * Each name except OK has a DIRECTIONS_ counterpart in HttpError.
     */
    public enum Status {
        OK, NOT_FOUND, ZERO_RESULTS, MAX_WAYPOINTS_EXCEEDED, INVALID_REQUEST, OVER_QUERY_LIMIT,
        REQUEST_DENIED, UNKNOWN_ERROR;

        static Status fromString(String value) {
            // Daily-limit responses are folded into OVER_QUERY_LIMIT, as the enum has no separate
            // constant for them.
            if ("OVER_DAILY_LIMIT".equals(value)) {
                return OVER_QUERY_LIMIT;
            }
            for (Status status : values()) {
                if (status.name().equals(value)) {
                    return status;
                }
            }
            // Any unrecognized status ends here, including the empty string that optString gives
            // when the field is missing.
            return UNKNOWN_ERROR;
        }
    }

    private Status status;
    private String endAddress;
    private LatLng endLocation;
    private String distanceText;
    private String durationText;
    private String polyline;
    private LatLng northeast;
    private LatLng southwest;

    public DirectionsResult(JSONObject json) throws JSONException {
        status = Status.fromString(json.optString("status"));
        JSONArray routes = json.optJSONArray("routes");
        // A status of OK with an empty or missing routes array leaves every route field null.
        if (status == Status.OK && routes != null && routes.length() > 0) {
            JSONObject route = routes.getJSONObject(0);
            // Only the first leg is read, so with several legs the end and totals describe that
            // leg alone. getJSONArray and getJSONObject throw JSONException when a key is missing,
            // while optString falls back to an empty string.
            JSONObject leg = route.getJSONArray("legs").getJSONObject(0);
            endAddress = leg.optString("end_address");
            endLocation = toLatLng(leg.getJSONObject("end_location"));
            distanceText = leg.getJSONObject("distance").optString("text");
            durationText = leg.getJSONObject("duration").optString("text");
            polyline = route.getJSONObject("overview_polyline").optString("points");
            JSONObject bounds = route.getJSONObject("bounds");
            northeast = toLatLng(bounds.getJSONObject("northeast"));
            southwest = toLatLng(bounds.getJSONObject("southwest"));
        }
    }

    /**
     * Throws JSONException if lat or lng is missing or is not a number.
     */
    private static LatLng toLatLng(JSONObject point) throws JSONException {
        return new LatLng(point.getDouble("lat"), point.getDouble("lng"));
    }

    public Status getStatus() {
        return status;
    }

    public String getEndAddress() {
        return endAddress;
    }

    public LatLng getEndLocation() {
        return endLocation;
    }

    public String getDistanceText() {
        return distanceText;
    }

    public String getDurationText() {
        return durationText;
    }

    public String getPolyline() {
        return polyline;
    }

    /**
     * A new builder holding the route's corners; it is empty when the response had no route.
     */
    public LatLngBounds.Builder getBoundsBuilder() {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        if (northeast != null && southwest != null) {
            builder.include(northeast).include(southwest);
        }
        return builder;
    }

    protected DirectionsResult(Parcel in) {
        // Reads back the name that writeToParcel wrote; both constructors always set status, so a
        // name is always present.
        status = Status.valueOf(in.readString());
        endAddress = in.readString();
        // Null corners and a null end location come back as null, because writeParcelable writes a
        // null marker that readParcelable turns back into null.
        endLocation = in.readParcelable(LatLng.class.getClassLoader());
        distanceText = in.readString();
        durationText = in.readString();
        polyline = in.readString();
        northeast = in.readParcelable(LatLng.class.getClassLoader());
        southwest = in.readParcelable(LatLng.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor exactly, so a new field must be added at the
        // same position in both.
        dest.writeString(status.name());
        dest.writeString(endAddress);
        dest.writeParcelable(endLocation, flags);
        dest.writeString(distanceText);
        dest.writeString(durationText);
        dest.writeString(polyline);
        dest.writeParcelable(northeast, flags);
        dest.writeParcelable(southwest, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DirectionsResult> CREATOR = new Creator<DirectionsResult>() {
        @Override
        public DirectionsResult createFromParcel(Parcel in) {
            return new DirectionsResult(in);
        }

        @Override
        public DirectionsResult[] newArray(int size) {
            return new DirectionsResult[size];
        }
    };
}
