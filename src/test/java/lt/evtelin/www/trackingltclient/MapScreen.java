package lt.evtelin.www.trackingltclient;

import android.support.design.widget.NavigationView;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.model.Marker;
import com.google.firebase.messaging.RemoteMessage;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowListPopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import lt.evtelin.www.trackingltclient.activities.MapActivity;
import lt.evtelin.www.trackingltclient.firebase.FirebasePushNotificationService;

import static org.junit.Assert.assertEquals;

/**
 * The map screen as the job tests drive it: opened from the launcher with a user logged in (the
 * window focused, as on a device), its drawer, the views of the open panel and the map's markers; and
 * the push messages the messaging host delivers.
 */
public final class MapScreen {

    public final ActivityController<MapActivity> controller;
    public final MapActivity activity;
    public final GoogleMap map;

    private MapScreen(ActivityController<MapActivity> controller) {
        this.controller = controller;
        this.activity = controller.get();
        this.map = AppHost.map(activity);
    }

    public static MapScreen login(String user, String password) {
        // The window is focused after login, as on a device, before any test drives the screen.
        return new MapScreen(AppHost.login(user, password).windowFocusChanged(true));
    }

    /** Taps the tracker's marker; when a cluster holds its position ("lat:lng"), that first. */
    public void selectTracker(String title, String position) {
        // When the tracker has no marker of its own, it is inside a cluster. Every marker whose
        // title contains the position is clicked to open that cluster.
        if (find(title) == null) {
            // This loops over a copy, since clicking a cluster can replace the map's markers.
            for (Marker marker : new ArrayList<>(map.getMarkers())) {
                if (marker.getTitle().contains(position)) {
                    map.clickMarker(marker);
                }
            }
            AppHost.settle(map);
        }
        // If the tracker is still not shown, marker() throws an AssertionError that lists the
        // markers present.
        map.clickMarker(marker(title));
        AppHost.settle(map);
    }

    public void drawer(int item) {
        ((NavigationView) activity.findViewById(R.id.navigationView)).getMenu().performIdentifierAction(item, 0);
        AppHost.settle(map);
    }

    /** Taps a view of the open panel. */
    public void click(int id) {
        activity.findViewById(R.id.fragmentContainer).findViewById(id).performClick();
        AppHost.settle(map);
    }

    /** Types into the panel's address field and taps the geocoder's one suggestion in the drop-down. */
    public void pickSuggestion(String typed, String suggestion) {
        AutoCompleteTextView input = (AutoCompleteTextView) activity.findViewById(R.id.addressSearch);
        input.requestFocus();
        input.setText(typed);
        // Suggestions are filtered off the main thread, so this settles until the drop-down shows,
        // for at most 5 s of wall time.
        long deadline = System.currentTimeMillis() + 5000;
        while (!input.isPopupShowing() && System.currentTimeMillis() < deadline) {
            AppHost.settle();
        }
        // One more settle lets pending posts run before the adapter's contents are checked.
        AppHost.settle();
        // Exactly one suggestion is required, so tapping row 0 picks it.
        assertEquals(1, input.getAdapter().getCount());
        assertEquals(suggestion, input.getAdapter().getItem(0).toString());
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(0);
        AppHost.settle(map);
    }

    public String text(int id) {
        return ((TextView) activity.findViewById(R.id.fragmentContainer).findViewById(id)).getText().toString();
    }

    public Marker find(String title) {
        for (Marker marker : map.getMarkers()) {
            if (marker.getTitle().equals(title)) {
                return marker;
            }
        }
        return null;
    }

    public Marker marker(String title) {
        Marker marker = find(title);
        if (marker == null) {
            throw new AssertionError("no marker " + title + " among " + map.getMarkers());
        }
        return marker;
    }

    /** Delivers a geofence push message to the app's messaging service, as the messaging host does. */
    public static void deliverGeofenceMessage(long objectId, long eventId) {
        Map<String, String> data = new HashMap<>();
        data.put("type", "geofence");
        data.put("objectId", String.valueOf(objectId));
        data.put("eventId", String.valueOf(eventId));
        // RemoteMessage data holds only strings, so the ids go in as decimal text. A new service
        // is set up for each message.
        Robolectric.setupService(FirebasePushNotificationService.class).onMessageReceived(new RemoteMessage(data));
        AppHost.settle();
    }
}
