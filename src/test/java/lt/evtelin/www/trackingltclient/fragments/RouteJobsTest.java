/*
 * Robolectric tests of the travel-route and route-plan screens for the tracker chosen after login,
 * with a geocoder that knows one Kaunas and one Vilnius address. The travel-route test sets the
 * date range through the quick buttons and the date pickers. It counts list rows and reads driving
 * totals and marker titles, then steps through the events on the card below the list. The
 * route-plan test picks an address suggestion and checks distance, duration, polyline and marker.
 * It then clears the route, tries an address without directions, and recreates the activity to see
 * that nothing comes back.
 */
package lt.evtelin.www.trackingltclient.fragments;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.Polyline;

import org.joda.time.LocalDate;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;


import lt.evtelin.www.trackingltclient.AppHost;
import lt.evtelin.www.trackingltclient.HostGeocoder;
import lt.evtelin.www.trackingltclient.MapScreen;
import lt.evtelin.www.trackingltclient.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** Jobs 7 (travel route) and 8 (route plan) from the app's start, on tracker 1001 ("ABC 123"). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostGeocoder.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RouteJobsTest {

    private MapScreen screen;

    @Before
    public void openTracker() throws Exception {
        AppHost.startServers();
        // Laisves al. 53 is the route plan's destination; Pylimo g. 1 serves both as a stop's
        // geocoded place and as an address without directions.
        HostGeocoder.setAddresses(HostGeocoder.address("Laisves al.", "53", "Kaunas", 54.8974, 23.9131),
                HostGeocoder.address("Pylimo g.", "1", "Vilnius", 54.6834, 25.2795));
        screen = MapScreen.login("demo", "demo123");
        // The position is given as latitude:longitude; the route plan's polyline is expected to
        // start at it.
        screen.selectTracker("ABC123 / TR456", "54.6963:25.277");
    }

    @Test
    public void travelRouteLoadsTheChosenDaysAndStepsThroughTheEvents() {
        // the tracker's position was looked up off the main thread when its info loaded
        assertNotNull(HostGeocoder.lastPositionLookup);
        // Comparing with the main looper's thread catches a lookup done on the UI thread.
        assertNotEquals(Looper.getMainLooper().getThread(), HostGeocoder.lastPositionLookup);
        screen.drawer(R.id.nav_travel_route);
        LocalDate today = LocalDate.now();
        assertEquals(today.toString(), screen.text(R.id.date_from));
        assertEquals(2 + 3, rowCount()); // date header, summary, today's stop, drive, stop

        screen.click(R.id.visibility_toggler);
        screen.click(R.id.date_week);
        // The week button starts six days back, so the week is seven days including today.
        assertEquals(today.minusDays(6).toString(), screen.text(R.id.date_from));
        screen.click(R.id.date_today);
        assertEquals(today.toString(), screen.text(R.id.date_from));
        screen.click(R.id.date_3days);
        // The end date is one day past the last day shown, as with the pickers below, so these
        // three days run from today minus two through today.
        assertEquals(today.minusDays(2).toString(), screen.text(R.id.date_from));
        assertEquals(today.plusDays(1).toString(), screen.text(R.id.date_to));
        screen.click(R.id.refresh);
        // The same two fixed rows plus eleven rows for the three days' events.
        assertEquals(2 + 11, rowCount());
        assertEquals("1 h 13 min", screen.text(R.id.summary_driving));

        // a stop the server names no place for gets the geocoder's address, also from the cache
        pickDate(R.id.date_from, today.minusDays(6));
        pickDate(R.id.date_to, today.minusDays(5));
        // The same stop must get the same title on both loads; marker is called here only to look
        // it up by title.
        for (int i = 0; i < 2; i++) {
            screen.click(R.id.refresh);
            screen.marker("1. Pylimo g. 1, Vilnius, Lithuania");
        }

        // the pickers set one date each: the day four days ago alone
        pickDate(R.id.date_from, today.minusDays(4));
        pickDate(R.id.date_to, today.minusDays(3));
        screen.click(R.id.refresh);
        // Five rows for that day, stop, drive, stop, drive, stop, matching the three numbered stop
        // markers and the count of 5 when stepping.
        assertEquals(2 + 5, rowCount());
        assertEquals("43 min", screen.text(R.id.summary_driving));
        // The day's route line holds nine points; the drive selected further down draws its own
        // line of five points.
        assertEquals(9, screen.map.getPolylines().get(0).getPoints().size());
        screen.marker("1. Depot, Savanoriu pr. 178, Vilnius");
        screen.marker("2. Ukmerges g. 240, Vilnius");
        screen.marker("3. Konstitucijos pr. 7, Vilnius");

        screen.click(R.id.container_route_summary);
        // The summary opens at All; each forward step goes to the next event.
        assertEquals("All", screen.text(R.id.route_point_no));
        screen.click(R.id.route_forward);
        assertEquals("1 / 5", screen.text(R.id.route_point_no));
        assertEquals("Depot, Savanoriu pr. 178, Vilnius", cardText(R.id.tv_label));
        screen.click(R.id.route_forward);
        assertEquals("2 / 5", screen.text(R.id.route_point_no));
        // A drive's label joins its start and end stops with an arrow.
        assertEquals("Depot, Savanoriu pr. 178, Vilnius -> Ukmerges g. 240, Vilnius", cardText(R.id.tv_label));
        assertEquals("25 min", cardText(R.id.driving));
        assertEquals(5, lastPolyline().getPoints().size());
        screen.click(R.id.route_back);
        assertEquals("1 / 5", screen.text(R.id.route_point_no));
    }

    @Test
    public void routePlanTakesASuggestedAddressAndShowsTheDirections() {
        screen.drawer(R.id.nav_route_plan);
        int linesBefore = screen.map.getPolylines().size();
        // Only a lower-case part of the name is typed; the chosen suggestion carries the full
        // address.
        screen.pickSuggestion("laisves", "Laisves al. 53, Kaunas, Lithuania");
        assertEquals("Laisves al. 53, Kaunas, Lithuania", screen.text(R.id.destAddress));
        assertEquals("90.2 km", screen.text(R.id.travelDistance));
        assertEquals("1 hour 48 mins", screen.text(R.id.approxDuration));
        assertEquals(new LatLng(54.6963, 25.277), lastPolyline().getPoints().get(0));
        assertEquals(new LatLng(54.8974, 23.9131), screen.marker("Laisves al. 53, Kaunas, Lithuania").getPosition());

        // Clearing removes the route line and the destination marker, so the polyline count is
        // back to what it was before the plan.
        screen.click(R.id.clearAddress);
        assertEquals(View.GONE, screen.activity.findViewById(R.id.directionsLayout).getVisibility());
        assertEquals(linesBefore, screen.map.getPolylines().size());
        assertNull(screen.find("Laisves al. 53, Kaunas, Lithuania"));

        // an address the directions service doesn't know
        screen.pickSuggestion("pylimo", "Pylimo g. 1, Vilnius, Lithuania");
        assertEquals("The address could not be found.", AppHost.latestToast());
        assertEquals(View.GONE, screen.activity.findViewById(R.id.directionsLayout).getVisibility());

        // turned, the screen brings back no cleared route
        screen.controller.recreate();
        AppHost.settle(AppHost.map(screen.controller.get()));
        assertEquals(View.GONE, screen.controller.get().findViewById(R.id.directionsLayout).getVisibility());
        assertNull(screen.find("Laisves al. 53, Kaunas, Lithuania"));
    }

    /**
     * The newest line is taken as the last in the map's list, such as the one drawn for the
     * selected event.
     */
    private Polyline lastPolyline() {
        return screen.map.getPolylines().get(screen.map.getPolylines().size() - 1);
    }

    /** A text of the event card below the list (the list's rows use the same ids). */
    private String cardText(int id) {
        // Within the container's first child, the last child holds the card, so looking the id up
        // there skips the list rows.
        ViewGroup panel = (ViewGroup) ((ViewGroup) screen.activity.findViewById(R.id.fragmentContainer)).getChildAt(0);
        return ((TextView) panel.getChildAt(panel.getChildCount() - 1).findViewById(id)).getText().toString();
    }

    private void pickDate(int field, LocalDate date) {
        screen.click(field);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog counts months from 0 and Joda from 1, so March (3) is passed as 2.
        dialog.updateDate(date.getYear(), date.getMonthOfYear() - 1, date.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle(screen.map);
    }

    private int rowCount() {
        ViewGroup recycler = (ViewGroup) screen.activity.findViewById(R.id.route_recycler);
        // The rows are counted as the children of the recycler's first child, not of the recycler
        // itself.
        return ((ViewGroup) recycler.getChildAt(0)).getChildCount();
    }
}
