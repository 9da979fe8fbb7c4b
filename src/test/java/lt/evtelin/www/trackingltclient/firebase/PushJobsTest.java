/*
 * Tests push handling on a map screen reached by logging in. Geofence messages go through
 * MapScreen.deliverGeofenceMessage. The test then checks the posted notifications, the local
 * broadcasts carrying the tracker's hwid, the inactive mark on the open geofence panel, and the
 * map screen that a notification reopens. Token refreshes are triggered through the instance-id
 * service. A token reaches the server and sets PREF_GCM_SENT only while a session is logged in.
 */
package lt.evtelin.www.trackingltclient.firebase;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toolbar;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.List;

import lt.evtelin.www.trackingltclient.AppHost;
import lt.evtelin.www.trackingltclient.MapScreen;
import lt.evtelin.www.trackingltclient.R;
import lt.evtelin.www.trackingltclient.activities.MapActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 13 (geofence push message) and 14 (push token refresh) from the app's start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PushJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private MapScreen screen;
    /**
     * This shadow records every notification the app posts.
     */
    private ShadowNotificationManager notifications;

    @Before
    public void start() throws Exception {
        AppHost.startServers();
        screen = MapScreen.login("demo", "demo123");
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void geofenceMessagesNotifyMarkTheirGeofenceInactiveAndEachOpensItsOwn() throws Exception {
        // the trackers' info brings their geofences (503 of 1002; 501 and 502 of 1001) into the local database
        screen.selectTracker("DEF456", "54.7105:25.2522");
        // The first back press closes DEF456's info and the second deselects it, so the next
        // selection starts from the full set of markers.
        for (int i = 0; i < 2; i++) { // closes its info, then deselects it
            screen.activity.onBackPressed();
            AppHost.settle(screen.map);
        }
        // ABC123 shares the cluster with DEF456, so selectTracker taps that cluster first, found
        // by the position in its title.
        screen.selectTracker("ABC123 / TR456", "54.6963:25.277");
        screen.drawer(R.id.nav_geofences);
        // Moves the geofence panel on to the geofence titled "Departure".
        screen.click(R.id.nextObject);
        assertEquals("Departure", screen.text(R.id.objectTitle));
        assertEquals(View.GONE, screen.activity.findViewById(R.id.objectInactive).getVisibility());
        final List<Intent> broadcasts = new ArrayList<>();
        // The receiver is registered before any message arrives, so it records both broadcasts in
        // the order they were delivered.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter("lt.evtelin.www.trackingltclient.ACTION_GEOFENCE"));

        MapScreen.deliverGeofenceMessage(503, 903);
        AppHost.settle(screen.map);
        // Geofence 503 belongs to tracker 1002, so the panel showing a geofence of 1001 does not
        // change.
        assertEquals(View.GONE, screen.activity.findViewById(R.id.objectInactive).getVisibility());
        MapScreen.deliverGeofenceMessage(501, 901);
        AppHost.settle(screen.map);
        // the open panel shows the geofence the message names as fired
        assertEquals("Departure", screen.text(R.id.objectTitle));
        assertEquals(View.VISIBLE, screen.activity.findViewById(R.id.objectInactive).getVisibility());
        // One notification is posted per message. Each notification's text is its tracker's
        // plates, spaced.
        assertEquals(2, notifications.size());
        Notification older = notification("DEF 456");
        assertEquals("Vehicle arrived at a geofence", older.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Vehicle left a geofence", notification("ABC 123 / TR 456").extras.getString(Notification.EXTRA_TITLE));
        // The broadcasts follow delivery order: geofence 503 first, for tracker 1002, then 501,
        // for tracker 1001. A missing extra would read as -1.
        assertEquals(1002, broadcasts.get(0).getIntExtra("lt.evtelin.www.trackingltclient.EXTRA_HWID", -1));
        assertEquals(1001, broadcasts.get(1).getIntExtra("lt.evtelin.www.trackingltclient.EXTRA_HWID", -1));

        // opening the older notification restarts the map screen on its own tracker's geofence
        older.contentIntent.send();
        Intent opened = shadowOf(app).getNextStartedActivity();
        screen.controller.pause().stop().destroy();
        ActivityController<MapActivity> relaunched = Robolectric.buildActivity(MapActivity.class, opened).setup();
        // The second pass checks the recreated activity. The recreate at the end of the second
        // pass is not checked.
        for (int i = 0; i < 2; i++) { // opened, then turned with the panel open
            MapActivity activity = relaunched.get();
            AppHost.settle(AppHost.map(activity));
            assertEquals("DEF456", ((Toolbar) activity.findViewById(R.id.toolbar)).getSubtitle());
            assertEquals("Arrival", ((TextView) activity.findViewById(R.id.objectTitle)).getText());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.objectInactive).getVisibility());
            relaunched.recreate();
        }
    }

    @Test
    public void aRefreshedTokenIsSentWhileLoggedIn() {
        String token = refreshToken();
        // The server keeps tokens in a map, so the new token is looked for among its values.
        assertTrue(AppHost.server.getFirebaseTokens().containsValue(token));
        assertTrue(gcmSent());
    }

    @Test
    public void loggedOutAGeofenceMessageIsIgnoredAndARefreshedTokenIsNotSent() {
        screen.selectTracker("ABC123 / TR456", "54.6963:25.277");
        screen.drawer(R.id.nav_logout);
        // Confirms the logout dialog, which ends the session before the message and the token
        // refresh below.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.settle();

        // deliverGeofenceMessage settles by itself, so no notification can still be pending when
        // the count is checked.
        MapScreen.deliverGeofenceMessage(501, 901);
        assertEquals(0, notifications.size());
        String token = refreshToken();
        assertFalse(AppHost.server.getFirebaseTokens().containsValue(token));
        assertFalse(gcmSent());
    }

    /**
     * Finds the notification whose text is the given plates; throws if there is none.
     */
    private Notification notification(String text) {
        for (Notification notification : notifications.getAllNotifications()) {
            if (text.equals(notification.extras.getString(Notification.EXTRA_TEXT))) {
                return notification;
            }
        }
        throw new AssertionError("no notification " + text);
    }

    /** The instance-id host issues a new token and tells the app's service. */
    private String refreshToken() {
        // Deleting the instance id makes getToken below return a newly issued token.
        // onTokenRefresh is called directly, as the host would call it.
        FirebaseInstanceId.getInstance().deleteInstanceId();
        Robolectric.setupService(FirebaseTokenRefreshService.class).onTokenRefresh();
        AppHost.settle();
        return FirebaseInstanceId.getInstance().getToken();
    }

    private boolean gcmSent() {
        // The flag is read from the default shared preferences; it is false when it has never been
        // written.
        return PreferenceManager.getDefaultSharedPreferences(app).getBoolean("PREF_GCM_SENT", false);
    }
}
