/*
 * Drives the map screen after a demo login. It reads marker titles, camera targets, toolbar text
 * and list rows, and taps markers, views, drawer items and back. Every helper that taps calls
 * AppHost.settle(map) afterwards so that background work and map updates finish before the next
 * assertion. The tests cover clustering, the tracker list and its filter, tracker info and
 * deselection, ignition blocking, the stored map type, refresh, logout and the order in which back
 * closes things.
 */
package lt.evtelin.www.trackingltclient.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toolbar;

import com.google.android.m4b.maps.CameraUpdateFactory;
import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import lt.evtelin.www.trackingltclient.AppHost;
import lt.evtelin.www.trackingltclient.R;
import lt.evtelin.www.trackingltclient.database.DatabaseUtils;
import lt.evtelin.www.trackingltclient.database.dataObjects.Geofence;
import lt.evtelin.www.trackingltclient.utils.PrefsManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 3-6, 10-12 and 16 on the map screen, after logging in from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class MapJobsTest {

    /**
     * The title of the cluster marker holds the positions of the two trackers it groups, joined by
     * "<br />". MapScreen.selectTracker finds a cluster by searching its title for one of these
     * "lat:lng" pairs.
     */
    private static final String CLUSTER = "{[/mark\\]}54.6963:25.277<br />54.7105:25.2522";

    private ActivityController<MapActivity> controller;
    private MapActivity activity;
    private GoogleMap map;
    private Toolbar toolbar;

    @Before
    public void setUp() throws Exception {
        AppHost.startServers();
        controller = AppHost.login("demo", "demo123");
        activity = controller.get();
        map = AppHost.map(activity);
        toolbar = activity.findViewById(R.id.toolbar);
    }

    /**
     * Titles are returned in the order of map.getMarkers(), and tapMarker depends on that same
     * order.
     */
    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (Marker marker : map.getMarkers()) {
            titles.add(marker.getTitle());
        }
        return titles;
    }

    private void tapMarker(String title) {
        // If the title is missing, indexOf returns -1 and get throws IndexOutOfBoundsException.
        map.clickMarker(map.getMarkers().get(titles().indexOf(title)));
        AppHost.settle(map);
    }

    private void tap(View view) {
        view.performClick();
        AppHost.settle(map);
    }

    private void drawer(int item) {
        ((NavigationView) activity.findViewById(R.id.navigationView)).getMenu().performIdentifierAction(item, 0);
        AppHost.settle(map);
    }

    private void back() {
        activity.onBackPressed();
        AppHost.settle(map);
    }

    /**
     * The view with the given id keeps its rows in its first child, so getChildCount on the result
     * counts rows.
     */
    private ViewGroup rows(int recycler) {
        return (ViewGroup) ((ViewGroup) activity.findViewById(recycler)).getChildAt(0);
    }

    private int speedIcon(View row) {
        // Index 0 of the compound drawables is the left drawable. The shadow reports the drawable
        // resource it was inflated from.
        return shadowOf(((TextView) row.findViewById(R.id.trackers_speed)).getCompoundDrawables()[0]).getCreatedFromResId();
    }

    /**
     * Reads the geofences stored locally for tracker 1001. The query delivers its results to the
     * callback, so settle has to run before the list is returned.
     */
    private List<Geofence> storedGeofences() {
        final List<Geofence> stored = new ArrayList<>();
        DatabaseUtils.getGeofences(1001, stored::addAll);
        AppHost.settle();
        return stored;
    }

    private void assertCamera(double lat, double lng) {
        LatLng target = map.getCameraPosition().target;
        // A tolerance of 1e-3 degrees is about 111 m of latitude.
        assertEquals(lat, target.latitude, 1e-3);
        assertEquals(lng, target.longitude, 1e-3);
    }

    @Test
    public void visibleGroupsShowAsClusteredMarkersAndAClusterTapZoomsIn() {
        assertEquals(3, titles().size());
        assertTrue(titles().containsAll(List.of(CLUSTER, "GHI789 / TR789", "JKL012 / TR012")));
        // The starting camera target, before any tap.
        assertCamera(54.6916, 25.1835);
        tapMarker(CLUSTER);
        // The cluster tap centres the camera between its two trackers: (54.6963+54.7105)/2 =
        // 54.7034 and (25.277+25.2522)/2 = 25.2646.
        assertCamera(54.7034, 25.2646);
        assertTrue(titles().containsAll(List.of("ABC123 / TR456", "DEF456")));
    }

    @Test
    public void theListExpandsAndCollapsesAGroupAndFiltersByTypedText() {
        tap(activity.findViewById(R.id.action_drop_down));
        // With the list collapsed there is one row per group.
        assertEquals(3, rows(R.id.trackers_recycler).getChildCount());
        tap(rows(R.id.trackers_recycler).getChildAt(0).findViewById(R.id.group_body));
        // Expanding the first group adds its three trackers as rows, 3+3 = 6, and the map then
        // holds exactly their markers, in list order.
        assertEquals(6, rows(R.id.trackers_recycler).getChildCount());
        assertEquals(List.of("ABC123 / TR456", "DEF456", "GHI789 / TR789"), titles());
        assertEquals(R.drawable.parking, speedIcon(rows(R.id.trackers_recycler).getChildAt(1))); // 1001 stands still
        assertEquals(R.drawable.speed, speedIcon(rows(R.id.trackers_recycler).getChildAt(2))); // 1002 drives
        tap(rows(R.id.trackers_recycler).getChildAt(0).findViewById(R.id.group_body));
        assertEquals(3, rows(R.id.trackers_recycler).getChildCount());
        ((EditText) activity.findViewById(R.id.trackerSearch)).setText("jonas");
        // Waits up to 100 settles for the filter. If it never gets down to two rows, the assertion
        // below fails.
        for (int i = 0; i < 100 && rows(R.id.trackers_recycler).getChildCount() != 2; i++) {
            AppHost.settle(); // the filter runs on a thread of its own
        }
        ViewGroup rows = rows(R.id.trackers_recycler);
        assertEquals(2, rows.getChildCount());
        // The second row is the one tracker whose driver matches "jonas".
        assertEquals("Jonas Petraitis", ((TextView) rows.getChildAt(1).findViewById(R.id.trackers_driver)).getText());
        // newly loaded trackers replace the filtered rows
        drawer(R.id.nav_refresh);
        assertEquals(3, rows(R.id.trackers_recycler).getChildCount());
    }

    @Test
    public void aChosenTrackerShowsItsInfoAndDeselectingShowsAllAgain() {
        // Selecting a tracker puts its driver in the toolbar title and the marker title in the
        // subtitle, and leaves only its marker on the map.
        tapMarker("GHI789 / TR789");
        assertEquals("Petras Jankauskas", toolbar.getTitle().toString());
        assertEquals("GHI789 / TR789", toolbar.getSubtitle().toString());
        ViewGroup licence = (ViewGroup) rows(R.id.info_recycler).getChildAt(0);
        // The licence row shows the plates with a space, so "GHI789" becomes "GHI 789".
        assertEquals("GHI 789", ((TextView) licence.findViewById(R.id.mainItem)).getText().toString());
        assertEquals("TR 789", ((TextView) licence.findViewById(R.id.row_indicator_0)).getText().toString());
        assertEquals(List.of("GHI789 / TR789"), titles());
        assertCamera(54.6727, 25.2339);
        // asking for the info that is shown keeps it open
        drawer(R.id.nav_tracker_info);
        assertNotNull(activity.findViewById(R.id.info_recycler));
        // The address comes from the host's geocoder, which knows none here and so names the position.
        Bundle state = new Bundle();
        // Saves the instance state through the full pause, stop and save sequence, then brings the
        // screen back.
        controller.pause().stop().saveInstanceState(state).restart().resume();
        // With no known address, the saved tracker's address is its position with five decimals:
        // 54.6727 becomes "54.67270".
        assertTrue(state.getString("lt.evtelin.www.trackingltclient.STATE_TRACKER")
                .contains("\"address\":\"54.67270, 25.23390\""));
        tap(activity.findViewById(R.id.action_deselect_tracker));
        assertEquals("", toolbar.getTitle().toString());
        // Deselecting brings back all three markers.
        assertEquals(3, titles().size());
    }

    @Test
    public void theLicenceRowUnblocksAndBlocksTheIgnition() {
        tapMarker("GHI789 / TR789");
        // The first pass starts with the ignition blocked and unblocks it; the second pass blocks
        // it again. Tracker 1003 is the one behind GHI789.
        for (boolean blocked : new boolean[] {true, false}) {
            // The row is fetched again on each pass because confirming redraws the info list.
            View licence = rows(R.id.info_recycler).getChildAt(0);
            View button = licence.findViewById(blocked ? R.id.ignition_unblock : R.id.ignition_block);
            assertEquals(View.VISIBLE, button.getVisibility());
            assertEquals(View.GONE, licence.findViewById(blocked ? R.id.ignition_block : R.id.ignition_unblock).getVisibility());
            tap(button);
            Button confirm = ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE);
            assertEquals(activity.getString(blocked ? R.string.button_unblock : R.string.button_block), confirm.getText());
            tap(confirm);
            assertEquals(!blocked, AppHost.server.isIgnitionBlocked("1003"));
            assertEquals(activity.getString(R.string.error_ign_block_successful), AppHost.latestToast());
        }
    }

    @Test
    public void theMapTypeChosenInTheDrawerIsKeptForTheNextStart() throws Exception {
        drawer(R.id.nav_map_satellite);
        // The satellite item selects the hybrid map type.
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.getMapType());
        AppHost.resetApp();
        LoginActivity login = AppHost.startLogin().get();
        MapActivity next = AppHost.followStart(login, MapActivity.class).get();
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, AppHost.map(next).getMapType());
    }

    @Test
    public void refreshReloadsTheTrackers() {
        // Moving the camera away first proves that refresh re-centres it.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(0, 0), 5));
        drawer(R.id.nav_refresh);
        assertCamera(54.6916, 25.1835);
        assertEquals(3, titles().size());
    }

    @Test
    public void logOutEndsTheSessionClearsGeofencesAndOpensTheLogin() {
        // The session id is saved before logout so the server can be asked about it afterwards.
        String session = PrefsManager.getInstance(activity).getSessionId();
        // ABC123 sits inside the cluster, so the cluster is tapped first. Selecting ABC123 stores
        // tracker 1001's geofences.
        tapMarker(CLUSTER);
        tapMarker("ABC123 / TR456");
        assertEquals(2, storedGeofences().size());
        drawer(R.id.nav_logout);
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertNull(AppHost.server.getSessionUser(session));
        assertEquals("expired", PrefsManager.getInstance(activity).getSessionId());
        assertEquals(0, storedGeofences().size());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * Back closes things in this order: the drawer, the list, the info panel, the selection. The
     * next press only shows a toast, and the press after that finishes the activity.
     */
    @Test
    public void backClosesTheDrawerTheListAndThePanelDeselectsAndLeavesOnASecondPress() {
        DrawerLayout drawerLayout = activity.findViewById(R.id.drawerLayout);
        View navigation = activity.findViewById(R.id.navigationView);
        drawerLayout.openDrawer(Gravity.START);
        back();
        assertFalse(drawerLayout.isDrawerOpen(navigation));
        tap(activity.findViewById(R.id.action_drop_down));
        back();
        assertNull(activity.findViewById(R.id.trackers_recycler));
        tapMarker("GHI789 / TR789");
        back();
        assertNull(activity.findViewById(R.id.info_recycler));
        assertEquals("Petras Jankauskas", toolbar.getTitle().toString());
        back();
        assertEquals("", toolbar.getTitle().toString());
        back();
        assertEquals(activity.getString(R.string.text_back_pressed), AppHost.latestToast());
        assertFalse(activity.isFinishing());
        back();
        assertTrue(activity.isFinishing());
    }
}
