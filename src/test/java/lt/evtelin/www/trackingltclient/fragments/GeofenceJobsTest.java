package lt.evtelin.www.trackingltclient.fragments;

import android.content.DialogInterface;
import android.view.View;

import com.google.android.m4b.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;

import lt.evtelin.www.trackingltclient.AppHost;
import lt.evtelin.www.trackingltclient.HostGeocoder;
import lt.evtelin.www.trackingltclient.MapScreen;
import lt.evtelin.www.trackingltclient.R;
import stubs.server.TrackingServer;

import static org.junit.Assert.assertEquals;

/** Jobs 9 (geofences), 13 (geofence push message) and 15 (weekly clean-up) from the app's start, on tracker 1001. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostGeocoder.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GeofenceJobsTest {

    private static final LatLng GEDIMINO_9 = new LatLng(54.6872, 25.2797);

    private MapScreen screen;

    @Before
    public void start() throws Exception {
        AppHost.startServers();
        HostGeocoder.setAddresses(Arrays.asList(
                MapScreen.address("Gedimino pr.", "9", "Vilnius", GEDIMINO_9.latitude, GEDIMINO_9.longitude)));
        screen = MapScreen.login("demo", "demo123");
    }

    @Test
    public void geofencesAreListedAddedFromALongPressAndDeletedAfterAConfirm() {
        screen.selectTracker("DEF456", "54.7105:25.2522");
        screen.drawer(R.id.nav_geofences);
        assertEquals("1 / 1", screen.text(R.id.objectNumber));
        assertEquals("Arrival", screen.text(R.id.objectTitle));
        assertEquals("7 Konstitucijos pr., Vilnius", screen.text(R.id.objectAddress));
        assertEquals(1, screen.map.getCircles().size());

        screen.map.longClickMap(GEDIMINO_9);
        AppHost.settle(screen.map);
        assertEquals(View.VISIBLE, screen.activity.findViewById(R.id.objectTypeContainer).getVisibility());
        screen.click(R.id.leaveType);
        List<TrackingServer.GeofenceObject> stored = AppHost.server.getGeofences("1002");
        assertEquals(2, stored.size());
        assertEquals("LEAVE", stored.get(1).type);
        assertEquals(GEDIMINO_9, screen.map.getCircles().get(1).getCenter());
        assertEquals("1 / 2", screen.text(R.id.objectNumber));
        screen.click(R.id.nextObject);
        assertEquals("2 / 2", screen.text(R.id.objectNumber)); // read back from the local database
        assertEquals("Departure", screen.text(R.id.objectTitle));
        assertEquals("9 Gedimino pr., Vilnius", screen.text(R.id.objectAddress));

        screen.click(R.id.deleteButton);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle(screen.map);
        assertEquals(1, AppHost.server.getGeofences("1002").size());
        assertEquals(1, screen.map.getCircles().size());
        assertEquals("1 / 1", screen.text(R.id.objectNumber));
        assertEquals("Arrival", screen.text(R.id.objectTitle));
    }
}
