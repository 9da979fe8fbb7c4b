/*
 * Robolectric tests that drive the app from login through the geofence screen of tracker 1001, and
 * through the weekly alarm that removes geofences that have fired. Each test starts the app's
 * servers, gives the geocoder one Vilnius address and logs in as demo. The first test checks the
 * map's circles, the server's stored list and the texts read back after adding and deleting. It
 * also leaves the screen while a reload broadcast is still pending. The second test fires the
 * scheduled alarm by hand and polls the local database until the delete lands.
 */
package lt.evtelin.www.trackingltclient.fragments;

import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.google.android.m4b.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import lt.evtelin.www.trackingltclient.AppHost;
import lt.evtelin.www.trackingltclient.HostGeocoder;
import lt.evtelin.www.trackingltclient.MapScreen;
import lt.evtelin.www.trackingltclient.R;
import lt.evtelin.www.trackingltclient.database.DatabaseUtils;
import lt.evtelin.www.trackingltclient.database.dataObjects.Geofence;
import stubs.server.TrackingServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 9 (geofences) and 15 (weekly clean-up of fired geofences) from the app's start. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostGeocoder.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GeofenceJobsTest {

    /**
     * The long-press target and the geocoder's address share these coordinates, so the new
     * circle's centre equals this point and its address reads as 9 Gedimino pr.
     */
    private static final LatLng GEDIMINO_9 = new LatLng(54.6872, 25.2797);

    private MapScreen screen;

    @Before
    public void start() throws Exception {
        AppHost.startServers();
        HostGeocoder.setAddresses(
                HostGeocoder.address("Gedimino pr.", "9", "Vilnius", GEDIMINO_9.latitude, GEDIMINO_9.longitude));
        screen = MapScreen.login("demo", "demo123");
    }

    @Test
    public void geofencesAreListedAddedFromALongPressAndDeletedAfterAConfirm() {
        screen.selectTracker("ABC123 / TR456", "54.6963:25.277");
        screen.drawer(R.id.nav_geofences);
        assertEquals("All", screen.text(R.id.objectNumber));
        // The tracker starts with two geofences, so after one add the server holds three and the
        // new one is at index 2.
        assertEquals(2, screen.map.getCircles().size());

        screen.map.longClickMap(GEDIMINO_9);
        AppHost.settle(screen.map);
        assertEquals(View.VISIBLE, screen.activity.findViewById(R.id.objectTypeContainer).getVisibility());
        // Choosing the leave type is what stores the geofence; the server and the circles are
        // checked right after, with no settle in between.
        screen.click(R.id.leaveType);
        List<TrackingServer.GeofenceObject> stored = AppHost.server.getGeofences("1001");
        assertEquals(3, stored.size());
        assertEquals("LEAVE", stored.get(2).type);
        assertEquals(GEDIMINO_9, screen.map.getCircles().get(2).getCenter());
        // Stepping forward from All shows 1 / 3; two more steps reach 3 / 3, the geofence just
        // added.
        screen.click(R.id.nextObject);
        assertEquals("1 / 3", screen.text(R.id.objectNumber));
        screen.click(R.id.nextObject);
        screen.click(R.id.nextObject);
        assertEquals("3 / 3", screen.text(R.id.objectNumber)); // read back from the local database
        assertEquals("Departure", screen.text(R.id.objectTitle));
        assertEquals("9 Gedimino pr., Vilnius", screen.text(R.id.objectAddress));

        // deleting the last one reselects the new last one
        screen.click(R.id.deleteButton);
        // Nothing is deleted until the positive button of the confirm dialog is pressed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle(screen.map);
        assertEquals(2, AppHost.server.getGeofences("1001").size());
        assertEquals(2, screen.map.getCircles().size());
        assertEquals("2 / 2", screen.text(R.id.objectNumber));

        // leaving while a reload of the list is still running
        LocalBroadcastManager.getInstance(screen.activity).sendBroadcast(
                new Intent("lt.evtelin.www.trackingltclient.ACTION_GEOFENCE")
                        .putExtra("lt.evtelin.www.trackingltclient.EXTRA_HWID", 1001));
        // Only the next queued main-looper task runs, such as the broadcast's delivery, so back is
        // pressed while what it set off may still be pending.
        shadowOf(Looper.getMainLooper()).runOneTask();
        screen.activity.onBackPressed();
        AppHost.settle(screen.map);
        // After back, no view with the objectNumber id is left in the activity.
        assertNull(screen.activity.findViewById(R.id.objectNumber));
    }

    @Test
    public void theWeeklyAlarmDeletesInactiveGeofencesAndKeepsActiveOnes() throws Exception {
        screen.selectTracker("ABC123 / TR456", "54.6963:25.277"); // stores 501 and 502
        MapScreen.deliverGeofenceMessage(501, 901); // 501 has fired: inactive
        AlarmManager alarmManager = (AlarmManager) screen.activity.getSystemService(Context.ALARM_SERVICE);
        // The next scheduled alarm is taken to be the weekly one; 7 * INTERVAL_DAY is 7 *
        // 86,400,000 = 604,800,000 ms.
        ShadowAlarmManager.ScheduledAlarm weekly = shadowOf(alarmManager).peekNextScheduledAlarm();
        assertEquals(7 * AlarmManager.INTERVAL_DAY, weekly.interval);
        // Sending the PendingIntent directly runs what the alarm would trigger, without moving the
        // clock.
        weekly.operation.send();
        List<Geofence> left = storedGeofences(1001);
        // Up to 100 reads, stopping as soon as exactly one geofence is left; if the count never
        // drops, the assertion below fails on the last count read.
        for (int i = 0; i < 100 && left.size() != 1; i++) {
            left = storedGeofences(1001); // the receiver deletes on a thread of its own
        }
        assertEquals(1, left.size());
        assertEquals(502, left.get(0).getObjectId());
    }

    /**
     * getGeofences hands its result to a callback, so the list is returned only after
     * AppHost.settle.
     */
    private static List<Geofence> storedGeofences(int hwid) {
        final List<Geofence> stored = new ArrayList<>();
        DatabaseUtils.getGeofences(hwid, stored::addAll);
        AppHost.settle();
        return stored;
    }
}
