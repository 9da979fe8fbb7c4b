package lt.evtelin.www.trackingltclient.fragments;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.location.Address;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.Marker;
import com.google.android.m4b.maps.model.Polyline;

import org.joda.time.LocalDate;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import lt.evtelin.www.trackingltclient.AppHost;
import lt.evtelin.www.trackingltclient.HostGeocoder;
import lt.evtelin.www.trackingltclient.R;
import lt.evtelin.www.trackingltclient.activities.MapActivity;

import static org.junit.Assert.assertEquals;

/** Jobs 7 (travel route) and 8 (route plan) from the app's start, on tracker 1001 ("ABC 123"). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostGeocoder.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RouteJobsTest {

    private MapActivity activity;
    private GoogleMap map;

    @Before
    public void openTracker() throws Exception {
        AppHost.startServers();
        HostGeocoder.setAddresses(Arrays.asList(address("Laisves al. 53", "Kaunas", 54.8974, 23.9131),
                address("Pylimo g. 1", "Vilnius", 54.6834, 25.2795)));
        // the window gets the focus, as on a device, so the address field shows its drop-down
        activity = AppHost.login("demo", "demo123").windowFocusChanged(true).get();
        map = AppHost.map(activity);
        // 1001 shares a cluster with 1002 at the start; tapping it zooms in to them
        for (Marker marker : new ArrayList<>(map.getMarkers())) {
            if (marker.getTitle().contains("54.6963:25.277")) {
                map.clickMarker(marker);
            }
        }
        AppHost.settle(map);
        map.clickMarker(marker("ABC123 / TR456"));
        AppHost.settle(map);
    }

    @Test
    public void travelRouteLoadsTheChosenDaysAndStepsThroughTheEvents() {
        drawer(R.id.nav_travel_route);
        LocalDate today = LocalDate.now();
        assertEquals(today.toString(), text(R.id.date_from));
        assertEquals(2 + 3, rows().size()); // date header, summary, today's stop, drive, stop

        click(R.id.visibility_toggler);
        click(R.id.date_week);
        assertEquals(today.minusDays(6).toString(), text(R.id.date_from));
        click(R.id.date_today);
        assertEquals(today.toString(), text(R.id.date_from));
        click(R.id.date_3days);
        assertEquals(today.minusDays(2).toString(), text(R.id.date_from));
        assertEquals(today.plusDays(1).toString(), text(R.id.date_to));
        click(R.id.refresh);
        assertEquals(2 + 11, rows().size());
        assertEquals("1 h 13 min", text(R.id.summary_driving));

        // the pickers set one date each: the day four days ago alone
        pickDate(R.id.date_from, today.minusDays(4));
        pickDate(R.id.date_to, today.minusDays(3));
        click(R.id.refresh);
        assertEquals(2 + 5, rows().size());
        assertEquals("43 min", text(R.id.summary_driving));
        assertEquals(9, map.getPolylines().get(0).getPoints().size());
        marker("1. Depot, Savanoriu pr. 178, Vilnius");
        marker("2. Ukmerges g. 240, Vilnius");
        marker("3. Konstitucijos pr. 7, Vilnius");

        click(R.id.container_route_summary);
        assertEquals("All", text(R.id.route_point_no));
        click(R.id.route_forward);
        assertEquals("1 / 5", text(R.id.route_point_no));
        assertEquals("Depot, Savanoriu pr. 178, Vilnius", cardText(R.id.tv_label));
        click(R.id.route_forward);
        assertEquals("2 / 5", text(R.id.route_point_no));
        assertEquals("Depot, Savanoriu pr. 178, Vilnius -> Ukmerges g. 240, Vilnius", cardText(R.id.tv_label));
        assertEquals("25 min", cardText(R.id.driving));
        assertEquals(5, map.getPolylines().get(map.getPolylines().size() - 1).getPoints().size());
        click(R.id.route_back);
        assertEquals("1 / 5", text(R.id.route_point_no));
    }

    @Test
    public void routePlanTakesASuggestedAddressAndShowsTheDirections() {
        drawer(R.id.nav_route_plan);
        int linesBefore = map.getPolylines().size();
        pickSuggestion("laisves", "Laisves al. 53, Kaunas, Lithuania");
        assertEquals("Laisves al. 53, Kaunas, Lithuania", text(R.id.destAddress));
        assertEquals("90.2 km", text(R.id.travelDistance));
        assertEquals("1 hour 48 mins", text(R.id.approxDuration));
        Polyline route = map.getPolylines().get(map.getPolylines().size() - 1);
        assertEquals(new LatLng(54.6963, 25.277), route.getPoints().get(0));
        assertEquals(new LatLng(54.8974, 23.9131), marker("Laisves al. 53, Kaunas, Lithuania").getPosition());

        click(R.id.clearAddress);
        assertEquals(View.GONE, activity.findViewById(R.id.directionsLayout).getVisibility());
        assertEquals(linesBefore, map.getPolylines().size());
        assertEquals(null, find("Laisves al. 53, Kaunas, Lithuania"));

        // an address the directions service doesn't know
        pickSuggestion("pylimo", "Pylimo g. 1, Vilnius, Lithuania");
        assertEquals("The address could not be found.", AppHost.latestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.directionsLayout).getVisibility());
    }

    /** Types the text into the address field and picks the geocoder's suggestion from the drop-down. */
    private void pickSuggestion(String typed, String suggestion) {
        AutoCompleteTextView input = (AutoCompleteTextView) activity.findViewById(R.id.addressSearch);
        input.requestFocus();
        input.setText(typed);
        long deadline = System.currentTimeMillis() + 5000;
        while (!input.isPopupShowing() && System.currentTimeMillis() < deadline) {
            AppHost.settle();
        }
        AppHost.settle();
        assertEquals(1, input.getAdapter().getCount());
        assertEquals(suggestion, input.getAdapter().getItem(0).toString());
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(0);
        AppHost.settle(map);
    }

    private void drawer(int item) {
        ((NavigationView) activity.findViewById(R.id.navigationView)).getMenu().performIdentifierAction(item, 0);
        AppHost.settle(map);
    }

    private void click(int id) {
        activity.findViewById(R.id.fragmentContainer).findViewById(id).performClick();
        AppHost.settle(map);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(R.id.fragmentContainer).findViewById(id)).getText().toString();
    }

    /** A text of the event card below the list (the list's rows use the same ids). */
    private String cardText(int id) {
        ViewGroup panel = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.fragmentContainer)).getChildAt(0);
        return ((TextView) panel.getChildAt(panel.getChildCount() - 1).findViewById(id)).getText().toString();
    }

    private void pickDate(int field, LocalDate date) {
        click(field);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(date.getYear(), date.getMonthOfYear() - 1, date.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle(map);
    }

    private List<View> rows() {
        ViewGroup list = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.route_recycler)).getChildAt(0);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    private Marker find(String title) {
        for (Marker marker : map.getMarkers()) {
            if (marker.getTitle().equals(title)) {
                return marker;
            }
        }
        return null;
    }

    private Marker marker(String title) {
        Marker marker = find(title);
        if (marker == null) {
            throw new AssertionError("no marker " + title + " among " + map.getMarkers());
        }
        return marker;
    }

    private static Address address(String street, String city, double lat, double lng) {
        Address address = new Address(Locale.US);
        address.setAddressLine(0, street);
        address.setAddressLine(1, city);
        address.setAddressLine(2, "Lithuania");
        address.setThoroughfare(street.substring(0, street.lastIndexOf(' ')));
        address.setSubThoroughfare(street.substring(street.lastIndexOf(' ') + 1));
        address.setLocality(city);
        address.setLatitude(lat);
        address.setLongitude(lng);
        return address;
    }
}
