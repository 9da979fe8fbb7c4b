/*
 * Runs the tracker map screen. It loads the tracker list over the network, draws tracker markers
 * (clustered, or one marker for the selected tracker), track and route lines and geofence circles,
 * and swaps side fragments in a container, each with its own back-stack entry. The map arrives
 * asynchronously, so onNewIntent postpones drawing until onMapReady sets mapReady and runs
 * setupMap and setupToolbar; most drawing methods check mapReady first. The fragment callbacks and
 * the toolbar read shared state: trackersResponse, selectedTracker, selectedTrackerMarker,
 * currentFragment and toolbarStatus. All of these except the marker are carried across recreation
 * through the saved-instance bundle.
 */
package lt.evtelin.www.trackingltclient.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.google.android.m4b.maps.CameraUpdateFactory;
import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.MapFragment;
import com.google.android.m4b.maps.OnMapReadyCallback;
import com.google.android.m4b.maps.model.BitmapDescriptorFactory;
import com.google.android.m4b.maps.model.Circle;
import com.google.android.m4b.maps.model.CircleOptions;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.LatLngBounds;
import com.google.android.m4b.maps.model.Marker;
import com.google.android.m4b.maps.model.MarkerOptions;
import com.google.android.m4b.maps.model.Polyline;
import com.google.android.m4b.maps.model.PolylineOptions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lt.evtelin.www.trackingltclient.AnalyticsTracker;
import lt.evtelin.www.trackingltclient.App;
import lt.evtelin.www.trackingltclient.R;
import lt.evtelin.www.trackingltclient.connection.HttpError;
import lt.evtelin.www.trackingltclient.connection.HttpResponseListener;
import lt.evtelin.www.trackingltclient.data.Location;
import lt.evtelin.www.trackingltclient.data.Tracker;
import lt.evtelin.www.trackingltclient.data.TrackersGroup;
import lt.evtelin.www.trackingltclient.database.DatabaseUtils;
import lt.evtelin.www.trackingltclient.database.DatabaseWorker;
import lt.evtelin.www.trackingltclient.database.dataObjects.Geofence;
import lt.evtelin.www.trackingltclient.fragments.AppDialogFragment;
import lt.evtelin.www.trackingltclient.fragments.BaseFragment;
import lt.evtelin.www.trackingltclient.fragments.GeofenceObjectFragment;
import lt.evtelin.www.trackingltclient.fragments.RouteFragment;
import lt.evtelin.www.trackingltclient.fragments.RoutePlanFragment;
import lt.evtelin.www.trackingltclient.fragments.TrackerInfoFragment;
import lt.evtelin.www.trackingltclient.fragments.TrackersFragment;
import lt.evtelin.www.trackingltclient.directions.model.DirectionsResult;
import lt.evtelin.www.trackingltclient.geocoding.GeocoderUtils;
import lt.evtelin.www.trackingltclient.graphics.MarkerIconFactory;
import lt.evtelin.www.trackingltclient.listeners.GeofenceListener;
import lt.evtelin.www.trackingltclient.listeners.InputListener;
import lt.evtelin.www.trackingltclient.listeners.NotificationListener;
import lt.evtelin.www.trackingltclient.listeners.RouteListener;
import lt.evtelin.www.trackingltclient.listeners.TrackerListener;
import lt.evtelin.www.trackingltclient.listeners.TrackersGroupListener;
import lt.evtelin.www.trackingltclient.maps.CameraBoundsUtils;
import lt.evtelin.www.trackingltclient.maps.ClusterZoomController;
import lt.evtelin.www.trackingltclient.maps.FlaggedMarkerItem;
import lt.evtelin.www.trackingltclient.maps.MapMarkerItem;
import lt.evtelin.www.trackingltclient.maps.MarkerInfoWindowAdapter;
import lt.evtelin.www.trackingltclient.maps.MarkerRenderer;
import lt.evtelin.www.trackingltclient.mapsUtils.PolylineDecoder;
import lt.evtelin.www.trackingltclient.networkTasks.GetRouteTask;
import lt.evtelin.www.trackingltclient.networkTasks.GetTrackerInfoTask;
import lt.evtelin.www.trackingltclient.networkTasks.NetworkTaskManager;
import lt.evtelin.www.trackingltclient.networkTasks.response.GetTrackersResponse;
import lt.evtelin.www.trackingltclient.networkTasks.response.SetGeofenceResponse;
import lt.evtelin.www.trackingltclient.utils.DimenUtils;
import lt.evtelin.www.trackingltclient.utils.Json;
import lt.evtelin.www.trackingltclient.utils.KeyboardUtils;
import lt.evtelin.www.trackingltclient.utils.PrefsManager;
import lt.evtelin.www.trackingltclient.utils.SimpleTextWatcher;
import lt.evtelin.www.trackingltclient.utils.SnackbarHelper;
import lt.evtelin.www.trackingltclient.utils.ToastHelper;

/**
 * The activity is the single listener for drawer items, map clicks, dialog results and every
 * fragment callback interface, so each fragment reaches the map only through these methods.
 */
public class MapActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener,
        GoogleMap.OnMapClickListener, GoogleMap.OnMapLongClickListener, GoogleMap.OnMarkerClickListener,
        AppDialogFragment.OnResultListener, GeofenceListener, InputListener, RouteListener,
        NotificationListener, TrackerListener, TrackersGroupListener {

    /**
     * Line widths are converted from dp to pixels once, when the class loads.
     */
    private static final int TRACK_LINE_WIDTH = DimenUtils.dpToPx(5);
    private static final int ROUTE_LINE_WIDTH = DimenUtils.dpToPx(15);
    private static final int SELECTED_ROUTE_WIDTH = DimenUtils.dpToPx(15);
    public static final int GEOFENCE_STROKE_WIDTH = DimenUtils.dpToPx(3);
    /**
     * Marks the end of the route from the last notification; it is replaced on each notification
     * and removed by onDirectionsCleared.
     */
    private MapMarkerItem searchMarker;
    private Handler handler;
    private PrefsManager preferences;

    private BaseFragment currentFragment;
    private TrackersFragment trackersFragment;
    private GetTrackersResponse trackersResponse;
    private Tracker selectedTracker;
    private MapMarkerItem selectedTrackerMarker;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private Toolbar toolbar;
    private View progressView;
    private View progressBar;
    private Button retryButton;
    private EditText searchEditText;
    /**
     * Holds the last mode passed to setToolbarMode (1 list collapsed, 2 list expanded, 3 tracker
     * selected); it is saved in the bundle and applied again by setupToolbar.
     */
    private int toolbarStatus = 1;
    /**
     * These three hold the temporary geofence that waits for a type choice; createGeofence
     * proceeds only when the marker and circle are both set.
     */
    private Location selectedLocation = null;
    private FlaggedMarkerItem geofenceMarker = null;
    private Circle geofenceCircle = null;
    /**
     * Circles and markers of loaded geofences are added in pairs by onGeofencesLoaded, so the same
     * index refers to one geofence in both lists.
     */
    private List<Circle> geofenceCircles = new ArrayList<>();
    private List<FlaggedMarkerItem> geofenceMarkers = new ArrayList<>();
    private GoogleMap googleMap;
    private ClusterZoomController mapMarkerManager;
    private MarkerRenderer markerRenderer;
    /**
     * Set only in onMapReady; until then googleMap, mapMarkerManager and markerRenderer are null.
     */
    private boolean mapReady = false;
    private Polyline trackPolyline;
    private Polyline routePolyline;
    private Polyline selectedPolyline;
    /**
     * Arms a second back press to exit; a posted runnable resets it after 5000 ms.
     */
    private boolean backPressedOnce = false;
    /**
     * True when the intent action is the geofence action; showGeofenceForTracker handles it and
     * then clears it.
     */
    private boolean geofenceIntent = false;

    private MarkerIconFactory markerIconFactory;
    private AnalyticsTracker analyticsTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);

        // Saved state is read here, before any field is used, so onNewIntent below can see a
        // restored trackersResponse and selectedTracker and skip a new network load.
        onRestoreInstanceState(savedInstanceState);
        preferences = PrefsManager.getInstance(this);
        markerIconFactory = new MarkerIconFactory(this);
        analyticsTracker = AnalyticsTracker.getInstance(this);
        handler = new Handler();

        ((TextView) findViewById(R.id.appVersion)).setText(String.format(getString(R.string.app_version), "2.1.5"));
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        navigationView = (NavigationView) findViewById(R.id.navigationView);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        progressView = findViewById(R.id.progress);
        progressBar = findViewById(R.id.progressBar);
        retryButton = (Button) findViewById(R.id.btn_retry);
        searchEditText = (EditText) findViewById(R.id.trackerSearch);

        // The toggle links the toolbar's navigation icon to the drawer; syncState sets the icon to
        // match the drawer's current open or closed state.
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(
                this, drawerLayout, toolbar, R.string.app_name, R.string.app_name);
        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();
        navigationView.setNavigationItemSelectedListener(this);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshData();
            }
        });

        // The tracker list fragment is obtained up front (found by tag after recreation, otherwise
        // created) so the search filter and the tracker response can be passed to it before it is
        // ever shown.
        trackersFragment = (TrackersFragment) getOrCreateFragment("lt.evtelin.www.trackingltclient.TrackersFragment");
        // The launch intent goes through the same path as later intents.
        onNewIntent(getIntent());

        logScreenView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        setIntent(intent);
        // The hardware id arrives as an int and is turned into text so it can be compared with
        // tracker ids; a missing extra gives "-1".
        String hwid = String.valueOf(intent.getIntExtra("lt.evtelin.www.trackingltclient.EXTRA_HWID", -1));
        String action = intent.getAction();
        geofenceIntent = action != null && action.equals("lt.evtelin.www.trackingltclient.ACTION_GEOFENCE");
        // When the map already exists the screen is redrawn at once; otherwise the map is
        // requested and the same decisions run in onMapReady.
        if (mapReady) {
            if (trackersResponse == null) {
                loadTrackers();
            } else {
                trackersFragment.setTrackersResponse(trackersResponse);
                if (geofenceIntent) {
                    // Clearing the selection first lets the geofence view start from a map without
                    // an earlier tracker's drawings.
                    deselectTracker();
                    showGeofenceForTracker(hwid);
                } else if (selectedTracker != null) {
                    // On a live map, passing true opens the info fragment for the tracker that was
                    // already selected.
                    onTrackerToggled(selectedTracker, true);
                } else {
                    showAllTrackers();
                }
            }
        } else {
            ((MapFragment) getFragmentManager()
                    .findFragmentById(R.id.mapFragment)).getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    mapReady = true;
                    setupMap(googleMap);
                    setupToolbar();
                    if (trackersResponse == null) {
                        loadTrackers();
                    } else {
                        trackersFragment.setTrackersResponse(trackersResponse);
                        if (geofenceIntent) {
                            showGeofenceForTracker(hwid);
                        } else if (selectedTracker != null) {
                            // After recreation, passing false keeps the restored fragment instead
                            // of opening info, and resumeFragment makes that fragment redraw on
                            // the new, empty map.
                            onTrackerToggled(selectedTracker, false);
                            if (hasBackStack()) {
                                resumeFragment();
                            }
                        } else {
                            showAllTrackers();
                        }
                    }
                }
            });

            super.onNewIntent(intent);
        }
    }

    @Override
    protected void onRestoreInstanceState(@Nullable Bundle savedInstanceState) {
        // The bundle is null on a fresh launch, and then nothing is restored.
        if (savedInstanceState != null) {
            super.onRestoreInstanceState(savedInstanceState);
            // Objects are stored as JSON strings; readJsonState gives null when the text cannot be
            // read, and loadTrackers then runs as on a fresh start.
            trackersResponse = readJsonState(savedInstanceState.getString("lt.evtelin.www.trackingltclient.STATE_DATA"),
                    GetTrackersResponse.class);
            selectedTracker = readJsonState(savedInstanceState.getString("lt.evtelin.www.trackingltclient.STATE_TRACKER"),
                    Tracker.class);
            toolbarStatus = savedInstanceState.getInt("lt.evtelin.www.trackingltclient.STATE_TOOLBAR_STATUS");
            // Returns the fragment instance that onSaveInstanceState stored under the same key.
            currentFragment = (BaseFragment) getFragmentManager().getFragment(savedInstanceState,
                    "lt.evtelin.www.trackingltclient.STATE_FRAGMENT");
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        putJsonState(outState, "lt.evtelin.www.trackingltclient.STATE_DATA", trackersResponse);
        putJsonState(outState, "lt.evtelin.www.trackingltclient.STATE_TRACKER", selectedTracker);
        outState.putInt("lt.evtelin.www.trackingltclient.STATE_TOOLBAR_STATUS", toolbarStatus);

        // putFragment needs a fragment that the fragment manager currently holds, hence the
        // isAdded check.
        if (currentFragment != null && currentFragment.isAdded()) {
            getFragmentManager().putFragment(outState, "lt.evtelin.www.trackingltclient.STATE_FRAGMENT", currentFragment);
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        // Back is handled in this order: a shown progress bar blocks it, then an error is
        // dismissed, the drawer closed, the tracker list removed, a hidden fragment shown again, a
        // visible fragment popped, the tracker deselected, and last a double press exits.
        if (progressView.getVisibility() == View.VISIBLE) {
            return;
        }

        // A visible retry button means showErrorMessage is active; hideProgress dismisses the
        // whole overlay.
        if (retryButton.getVisibility() == View.VISIBLE) {
            hideProgress();
            return;
        }

        //Close the main menu if opened
        if (drawerLayout.isDrawerOpen(navigationView)) {
            drawerLayout.closeDrawers();
            return;
        }

        //Remove tracker list fragment if it's active
        if (trackersFragment != null && trackersFragment.isAdded()) {
            popBackStack();
            removeTrackersFragment();
            setToolbarMode(1);
            return;
        }

        //Restore the fragment's views if it's added but hidden
        if (currentFragment != null && currentFragment.isAdded() && !currentFragment.isVisible()) {
            currentFragment.initViews();
            return;
        }

        //Remove the current fragment if it's visible
        if (currentFragment != null && currentFragment.isAdded() && currentFragment.isVisible()) {
            popBackStack();
            return;
        }

        // popBackStack returns false only when the back stack is empty.
        if (!popBackStack()) {
            if (selectedTracker != null) {
                setToolbarMode(1);
                deselectTracker();
            } else {
                // The first press shows a toast and arms the flag for 5 seconds; a second press
                // within that time reaches super and finishes the activity.
                if (backPressedOnce) {
                    super.onBackPressed();
                } else {
                    backPressedOnce = true;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            backPressedOnce = false;
                        }
                    }, 5000);
                    ToastHelper.showShortToast(this, R.string.text_back_pressed);
                }
            }
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Returning true keeps the chosen drawer item shown as selected.
        boolean handled = true;

        //Close menu
        drawerLayout.closeDrawers();

        //Don't do anything if progress is shown
        if (progressView.getVisibility() == View.VISIBLE) {
            return false;
        }

        switch (item.getItemId()) {
            case R.id.nav_refresh:
                refreshData();
                logAnalytics(R.string.analytics_category_drawer, R.string.analytics_action_refresh);
                break;
            case R.id.nav_tracker_list:
                // The list shows every tracker, so any current selection is dropped before the
                // list opens.
                if (selectedTracker != null) {
                    deselectTracker();
                }
                setToolbarMode(2);
                break;
            case R.id.nav_tracker_info:
                // getOrCreateFragment builds these four fragments from selectedTracker.
                showFragment("lt.evtelin.www.trackingltclient.TrackerInfoFragment");
                break;
            case R.id.nav_travel_route:
                showFragment("lt.evtelin.www.trackingltclient.RouteFragment");
                break;
            case R.id.nav_route_plan:
                showFragment("lt.evtelin.www.trackingltclient.RoutePlanFragment");
                break;
            case R.id.nav_geofences:
                showFragment("lt.evtelin.www.trackingltclient.GeofenceObjectFragment");
                break;
            case R.id.nav_map_normal:
                changeMapType(GoogleMap.MAP_TYPE_NORMAL);
                break;
            case R.id.nav_map_satellite:
                // The satellite entry uses the hybrid type, which is imagery with labels.
                changeMapType(GoogleMap.MAP_TYPE_HYBRID);
                break;
            case R.id.nav_map_terrain:
                changeMapType(GoogleMap.MAP_TYPE_TERRAIN);
                break;
            case R.id.nav_logout:
                showLogoutDialog();
                break;
            default:
                break;
        }

        return handled;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Tapping the map drops the temporary geofence marker and circle and hides the type
        // choice. onGeofenceCleared and saveGeofence also call it with null, because the position
        // is not used.
        if (geofenceMarker != null) {
            mapMarkerManager.removeItem(geofenceMarker);
            mapMarkerManager.cluster();
            geofenceMarker = null;
        }

        if (geofenceCircle != null) {
            geofenceCircle.remove();
            geofenceCircle = null;
            logMapAction(R.string.analytics_action_geofence_temp_remove);
        }

        selectedLocation = null;
        setGeofenceTypeVisible(false);
    }

    @Override
    public void onMapLongClick(LatLng latLng) {
        // Long press works only while the geofence fragment is open with a tracker selected. The
        // location is reverse-geocoded from the pressed point, and onMapClick first clears any
        // earlier temporary geofence, so at most one exists at a time.
        if (!App.isNetworkAvailable()) {
            ToastHelper.showLongToast(this, R.string.error_no_network);
        } else {
            if (selectedTracker != null && selectedTrackerMarker != null
                    && currentFragment instanceof GeofenceObjectFragment) {
                onMapClick(latLng);
                onLocationSelected(GeocoderUtils.reverseGeocode(this, latLng));
                logMapAction(R.string.analytics_action_geofence_location_select);
            }
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Geofence markers carry the arrive or leave title; returning false lets the map apply its
        // default behavior and open the info window.
        if ((getString(Geofence.Type.ARRIVE.getTitleRes()).equals(marker.getTitle()))
                || (getString(Geofence.Type.LEAVE.getTitleRes()).equals(marker.getTitle()))) {
            return false;
        } else if (selectedTracker == null && trackersResponse != null && trackersResponse.getTrackersGroups() != null) {
            // Cluster markers list the coordinates of their trackers in the title
            if (marker.getTitle().contains("{[/mark\\]}")) {
                // Trackers are matched by their "lat:lng" text against the cluster title.
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                // The tag is stripped and the rest split on "<br />" into "lat:lng" strings. For
                // example, a title holding 54.6:25.2 and 54.7:25.3 gives those two strings, and
                // every tracker whose getLat()+":"+getLng() text equals one of them is included in
                // the bounds.
                List<String> clusterPositions = Arrays.asList(marker.getTitle()
                        .replace("{[/mark\\]}", "").split("<br />"));
                for (TrackersGroup group : trackersResponse.getTrackersGroups()) {
                    for (Tracker lookingFor : group.getTrackers()) {
                        if (clusterPositions.contains(lookingFor.getLat() + ":" + lookingFor.getLng())) {
                            builder.include(new LatLng(lookingFor.getLat(), lookingFor.getLng()));
                        }
                    }
                }
                zoomToBounds(builder.build());
                logMapAction(R.string.analytics_action_group_zoom);
                return true;
            }

            // A single tracker marker is matched by its trackerTitle text; when two trackers share
            // a title, the first one in group order is selected.
            for (TrackersGroup group : trackersResponse.getTrackersGroups()) {
                for (Tracker tracker : group.getTrackers()) {
                    if (trackerTitle(tracker).equals(marker.getTitle())) {
                        onTrackerToggled(tracker, true);
                        logMapAction(R.string.analytics_action_tracker_select);
                        return true;
                    }
                }
            }
        } else if (isTrackerInfoShown()) {
            showFragment("lt.evtelin.www.trackingltclient.TrackerInfoFragment");
            return true;
        } else if (isRouteShown()) {
            for (TrackersGroup group : trackersResponse.getTrackersGroups()) {
                for (Tracker tracker : group.getTrackers()) {
                    if (trackerTitle(tracker).equals(marker.getTitle())) {
                        showFragment("lt.evtelin.www.trackingltclient.RouteFragment");
                        return true;
                    }
                }
            }
        }

        return false;
    }

    public void logout() {
        // The transition is set before LoginActivity.logout runs, and the analytics event is sent
        // last.
        overridePendingTransition(R.anim.activity_slide_out_left_right, R.anim.activity_slide_in_left_right);
        LoginActivity.logout(this);
        logAnalytics(R.string.analytics_category_automatic, R.string.analytics_action_user_logout);
    }

    @Override
    public void onLoadingChanged(boolean loading) {
        if (loading) {
            showProgress();
        } else {
            hideProgress();
        }
    }

    @Override
    public void onErrorMessage(String message) {
        // A null message becomes empty, so the retry button then shows no text.
        showErrorMessage(message == null ? "" : message);
    }

    @Override
    public void onTrackerToggled(Tracker tracker, boolean showInfo) {
        selectTracker(tracker);
        if (mapReady) {
            mapMarkerManager.clearItems();
            if (!showInfo) {
                showTrackerMarker(tracker, true);
            }
        }

        KeyboardUtils.hideKeyboard(this);

        if (showInfo) {
            showFragment("lt.evtelin.www.trackingltclient.TrackerInfoFragment");
            showTrackerMarker(selectedTracker, true);
            navigationView.getMenu().findItem(R.id.nav_tracker_info).setChecked(true);
        }
    }

    @Override
    public void onGroupCleared() {
        KeyboardUtils.hideKeyboard(this);
    }

    @Override
    public void onGroupSelected(TrackersGroup group) {
        showGroupTrackers(group);
    }

    @Override
    public Boolean isIgnitionBlocked() {
        return selectedTracker.getBlockedIgnition();
    }

    @Override
    public void onTrackerUpdated(Tracker tracker) {
        // Only an update for the selected tracker's id is applied; the marker is redrawn without
        // moving the camera, so the user's view stays put.
        if (selectedTracker != null && selectedTracker.getId().equals(tracker.getId())) {
            selectedTracker.updateTracker(tracker);
            showTrackerMarker(selectedTracker, false);
        }
    }

    @Override
    public void onNotificationReceived(DirectionsResult route) {
        // The destination marker and the route line are replaced together, so a new notification
        // never leaves the previous route drawn; 0x88 in the color is the alpha, about 53%
        // opacity.
        if (mapReady && route != null && route.getEndLocation() != null) {
            if (searchMarker != null) {
                mapMarkerManager.removeItem(searchMarker);
            }

            if (selectedPolyline != null) {
                selectedPolyline.remove();
            }

            searchMarker = new MapMarkerItem(new MarkerOptions()
                    .title(route.getEndAddress())
                    .position(route.getEndLocation()));
            mapMarkerManager.addItem(searchMarker);

            PolylineOptions polylineOptions = new PolylineOptions();
            // The line points come from the route's encoded polyline, decoded by PolylineDecoder.
            polylineOptions.width(SELECTED_ROUTE_WIDTH).color(0x8800FF00).geodesic(true)
                    .addAll(PolylineDecoder.decode(route.getPolyline()));
            selectedPolyline = googleMap.addPolyline(polylineOptions);

            mapMarkerManager.cluster();
            zoomToBounds(route.getBoundsBuilder().build());
        }
    }

    @Override
    public void onDirectionsCleared() {
        if (searchMarker != null) {
            mapMarkerManager.removeItem(searchMarker);
            searchMarker = null;
        }

        if (selectedPolyline != null) {
            selectedPolyline.remove();
            selectedPolyline = null;
        }

        // With the route gone, the selected tracker's marker is redrawn and centered again.
        onTrackerRemoved();
    }

    @Override
    public void onHidden() {
        // When the fragment hides, the camera goes back over the points of the drawn route line,
        // so the route fills the screen.
        if (selectedPolyline != null) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (LatLng point : selectedPolyline.getPoints()) {
                builder.include(point);
            }
            zoomToBounds(builder.build());
        }
    }

    @Override
    public void onTrackerRemoved() {
        if (selectedTracker != null) {
            showTrackerMarker(selectedTracker, true);
        }
    }

    /**
     * Fits the bounds with 50 dp of padding. newLatLngBounds throws IllegalStateException while
     * the map has no size yet, so the same call is queued for when the map has loaded.
     */
    public void zoomToBounds(final LatLngBounds bounds) {
        if (mapReady) {
            try {
                googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, DimenUtils.dpToPx(50)));
            } catch (IllegalStateException ex) {
                // The map has no size yet, retry once it's loaded
                googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                    @Override
                    public void onMapLoaded() {
                        zoomToBounds(bounds);
                    }
                });
            }
        }
    }

    @Override
    public void onTrackShown(List<LatLng> points, List<MapMarkerItem> markers, boolean zoom) {
        if (mapReady) {
            markerRenderer.setClusteringEnabled(false);
            mapMarkerManager.clearItems();
            showTrackerMarker(selectedTracker, false);
            mapMarkerManager.addItems(markers);

            if (trackPolyline != null) {
                trackPolyline.remove();
            }

            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (LatLng point : points) {
                builder.include(point);
            }

            PolylineOptions polylineOptions = new PolylineOptions();
            polylineOptions.width(TRACK_LINE_WIDTH).color(0x880000FF).geodesic(false).addAll(points);
            trackPolyline = googleMap.addPolyline(polylineOptions);
            mapMarkerManager.cluster();
            // The camera moves only when asked and when there are points, since bounds cannot be
            // built from no points.
            if (points.size() > 0 && zoom) {
                zoomToBounds(builder.build());
            }
        }
    }

    @Override
    public void onRouteShown(List<LatLng> points, LatLng position) {
        if (mapReady) {
            if (routePolyline != null) {
                routePolyline.remove();
            }

            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            PolylineOptions options = new PolylineOptions();
            options.width(ROUTE_LINE_WIDTH).color(0x88EF1919).geodesic(false).addAll(points);
            routePolyline = googleMap.addPolyline(options);
            // Clustering runs again so the marker display is refreshed alongside the new line.
            mapMarkerManager.cluster();

            for (LatLng point : points) {
                builder.include(point);
            }
            if (position != null && points.size() == 0) {
                zoomToLocation(position);
            }
            if (points.size() > 0) {
                zoomToBounds(builder.build());
            }
        }
    }

    @Override
    public void onMapCleared() {
        if (routePolyline != null) {
            routePolyline.remove();
        }
    }

    @Override
    public void onMapReset() {
        if (trackPolyline != null) {
            trackPolyline.remove();
        }

        if (routePolyline != null) {
            routePolyline.remove();
        }

        if (markerRenderer != null) {
            markerRenderer.setClusteringEnabled(true);
        }
        if (selectedTracker != null && mapMarkerManager != null) {
            mapMarkerManager.clearItems();
            showTrackerMarker(selectedTracker, true);
        }
    }

    /**
     * Does not check mapReady itself; its caller onRouteShown does.
     */
    public void zoomToLocation(LatLng latlng) {
        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latlng, 16f));
    }

    @Override
    public void onGeofencesLoaded(List<Geofence> geofences) {
        if (mapReady) {
            onGeofenceRemoved();
            if (geofences != null && geofences.size() > 0) {
                for (Geofence geofence : geofences) {
                    FlaggedMarkerItem marker = new FlaggedMarkerItem(
                            geofence.getMarkerOptions(getResources()), false);
                    Circle circle = googleMap.addCircle(geofence.getCircleOptions());
                    geofenceMarkers.add(marker);
                    geofenceCircles.add(circle);
                    mapMarkerManager.addItem(marker);
                }

                mapMarkerManager.cluster();
            } else {
                showTrackerMarker(selectedTracker, true);
            }
        }
    }

    @Override
    public void onGeofenceSelected(Geofence geofence) {
        if (mapReady) {
            if (geofence == null) {
                LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
                for (Circle circle : geofenceCircles) {
                    CameraBoundsUtils.includeCircle(boundsBuilder, circle.getCenter(), 50);
                }
                boundsBuilder.include(selectedTrackerMarker.getPosition());
                zoomToBounds(boundsBuilder.build());
            } else {
                googleMap.animateCamera(CameraBoundsUtils.cameraForRadius(geofence.getCenter(), 50));
            }
        }
    }

    @Override
    public void onGeofenceRemoved() {
        if (mapReady) {
            if (geofenceMarker != null) {
                mapMarkerManager.removeItem(geofenceMarker);
                mapMarkerManager.cluster();
                geofenceMarker = null;
            }

            if (geofenceCircle != null) {
                geofenceCircle.remove();
                geofenceCircle = null;
            }

            if (geofenceCircles.size() > 0 || geofenceMarkers.size() > 0) {
                for (int i = 0; i < geofenceCircles.size(); i++) {
                    mapMarkerManager.removeItem(geofenceMarkers.get(i));
                    geofenceCircles.get(i).remove();
                }

                geofenceMarkers.clear();
                geofenceCircles.clear();
                mapMarkerManager.cluster();
            }
        }
    }

    @Override
    public void onLocationSelected(Location location) {
        setGeofenceTypeVisible(true);
        selectedLocation = location;
        geofenceMarker = new FlaggedMarkerItem(new MarkerOptions()
                .position(location.getPosition())
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_location))
                .title(getString(Geofence.Type.LEAVE.getTitleRes()))
                .snippet(selectedLocation.getAddressLong()), true);
        mapMarkerManager.addItem(geofenceMarker);
        geofenceCircle = googleMap.addCircle(new CircleOptions()
                .center(location.getPosition())
                .radius(50)
                .strokeWidth(GEOFENCE_STROKE_WIDTH)
                .fillColor(0x4DEF7F1A)
                .strokeColor(0xFFEF7F1A));

        mapMarkerManager.cluster();
        moveCameraTo(location.getPosition());
    }

    @Override
    public void onGeofenceCleared() {
        onMapClick(null);
    }

    @Override
    public void onGeofenceTypeSelected(Geofence.Type type) {
        createGeofence(type);
    }

    @Override
    public void onResult(int code) {
        switch (code) {
            // Logout confirmation dialog
            case 103:
                logout();
                break;
        }
    }

    private void logScreenView() {
        analyticsTracker.sendScreenView("lt.evtelin.www.trackingltclient.MapActivity");
    }

    private void logMapAction(int action) {
        logAnalytics(R.string.analytics_category_map, action);
    }

    /**
     * The analytics tracker is fetched again if the field is null, so events are not lost.
     */
    private void logAnalytics(int category, int action) {
        if (analyticsTracker == null) {
            analyticsTracker = AnalyticsTracker.getInstance(this);
        }
        analyticsTracker.sendEvent(getString(category), getString(action));
    }

    /**
     * Example: with RouteFragment added, asking for TrackerInfoFragment pops the route entry,
     * builds the info fragment and puts it on the back stack. Asking for the tag already shown
     * reuses the fragment and only restores its views when it is hidden.
     */
    private void showFragment(@NonNull String fragmentTag) {
        // An added fragment under another tag is popped first; the one asked for stays.
        if (currentFragment != null && currentFragment.isAdded()
                && !fragmentTag.equals(currentFragment.getTag())) {
            popBackStack();
            currentFragment = null;
        }

        if (currentFragment == null) {
            currentFragment = getOrCreateFragment(fragmentTag);
        }

        // Not yet added: it is put on the back stack under its tag, so back and popBackStack
        // remove it.
        if (!currentFragment.isAdded()) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.fragmentContainer, currentFragment, fragmentTag)
                    .addToBackStack(fragmentTag)
                    .commit();
        } else if (!currentFragment.isVisible()) {
            currentFragment.initViews();
        }
    }

    /**
     * Resolution order is the current fragment under this tag, then the fragment manager by tag,
     * then a new instance. The tracker list reuses the trackersFragment field. The other four are
     * built only when a tracker is selected, so otherwise the result is null. A geofence id extra
     * on the intent opens the geofence fragment on that geofence.
     */
    private BaseFragment getOrCreateFragment(String tag) {
        BaseFragment fragment = null;

        // The current fragment is reused when it was added under this tag; otherwise the lookup
        // goes through the fragment manager.
        if (currentFragment != null && tag.equals(currentFragment.getTag())) {
            fragment = currentFragment;
        } else {
            // A route plan fragment found here has its origin set to the selected tracker's
            // current position, so it does not keep an older one.
            fragment = (BaseFragment) getFragmentManager().findFragmentByTag(tag);
            if (fragment == null) {
                if (tag.equals("lt.evtelin.www.trackingltclient.TrackersFragment")) {
                    if (trackersFragment != null) {
                        fragment = trackersFragment;
                    } else {
                        trackersFragment = new TrackersFragment();
                        trackersFragment.setTrackersResponse(trackersResponse);
                        fragment = trackersFragment;
                    }
                } else if (tag.equals("lt.evtelin.www.trackingltclient.TrackerInfoFragment") && selectedTracker != null) {
                    fragment = TrackerInfoFragment.newInstance(selectedTracker);
                } else if (tag.equals("lt.evtelin.www.trackingltclient.RouteFragment") && selectedTracker != null) {
                    fragment = RouteFragment.newInstance(selectedTracker.getId());
                } else if (tag.equals("lt.evtelin.www.trackingltclient.RoutePlanFragment") && selectedTracker != null) {
                    fragment = RoutePlanFragment.newInstance(
                            new LatLng(selectedTracker.getLat(), selectedTracker.getLng()));
                } else if (tag.equals("lt.evtelin.www.trackingltclient.GeofenceObjectFragment") && selectedTracker != null) {
                    Intent intent = getIntent();
                    if (intent != null && intent.hasExtra("lt.evtelin.www.trackingltclient.EXTRA_GEOFENCE_ID")) {
                        fragment = GeofenceObjectFragment.newInstanceWithGeofence(selectedTracker.getId(),
                                intent.getLongExtra("lt.evtelin.www.trackingltclient.EXTRA_GEOFENCE_ID", -1L));
                    } else {
                        fragment = GeofenceObjectFragment.newInstance(selectedTracker.getId());
                    }
                }
            } else if (tag.equals("lt.evtelin.www.trackingltclient.RoutePlanFragment") && selectedTracker != null) {
                ((RoutePlanFragment) fragment).setOrigin(
                        new LatLng(selectedTracker.getLat(), selectedTracker.getLng()));
            }
        }

        return fragment;
    }

    private boolean isTrackerInfoShown() {
        return currentFragment != null && currentFragment.isAdded() && currentFragment instanceof TrackerInfoFragment;
    }

    private boolean isRouteShown() {
        return currentFragment != null && currentFragment.isAdded() && currentFragment instanceof RouteFragment;
    }

    /**
     * Removed without a back-stack entry; the trackersFragment field is kept so the list and its
     * data are reused next time.
     */
    private void removeTrackersFragment() {
        getFragmentManager().beginTransaction().remove(trackersFragment).commit();
        currentFragment = null;
    }

    private boolean hasBackStack() {
        return getFragmentManager().getBackStackEntryCount() > 0;
    }

    /**
     * FragmentManager.popBackStack pops one entry asynchronously; currentFragment is forgotten at
     * once. The result tells whether there was an entry to pop.
     */
    private boolean popBackStack() {
        boolean hasPopped = false;

        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
            hasPopped = true;
            currentFragment = null;
        }

        return hasPopped;
    }

    /**
     * A value that cannot be turned into JSON is left out of the bundle, so restoring it later
     * yields null.
     */
    private void putJsonState(Bundle bundle, String key, Object value) {
        try {
            bundle.putString(key, Json.fromObject(value));
        } catch (JsonProcessingException ignored) {
            // The value is simply not saved
        }
    }

    /**
     * Any read failure yields null, the same as if no state had been saved.
     */
    private <T> T readJsonState(String json, Class<T> valueType) {
        T value = null;
        try {
            value = Json.toObject(json, valueType);
        } catch (IOException ignored) {
            // Unreadable state is treated as missing
        }
        return value;
    }

    /**
     * The clusterer gets camera-idle and info-window clicks. The map keeps one marker click
     * listener, so the later call means taps reach onMarkerClick here. The map type saved by
     * changeMapType is applied last.
     */
    private void setupMap(GoogleMap map) {
        googleMap = map;
        mapMarkerManager = new ClusterZoomController(this, googleMap);
        // Null removes any cluster event listener.
        mapMarkerManager.setClusterEventListener(null);
        markerRenderer = new MarkerRenderer(this, googleMap, mapMarkerManager);

        googleMap.getUiSettings().setRotateGesturesEnabled(false);
        googleMap.getUiSettings().setMapToolbarEnabled(false);

        googleMap.setOnMarkerClickListener(mapMarkerManager);
        googleMap.setOnMarkerClickListener(this);
        googleMap.setOnCameraIdleListener(mapMarkerManager);
        googleMap.setOnMapClickListener(this);
        googleMap.setOnMapLongClickListener(this);
        googleMap.setInfoWindowAdapter(new MarkerInfoWindowAdapter(this, markerRenderer));
        googleMap.setOnInfoWindowClickListener(mapMarkerManager);

        googleMap.setMapType(preferences.getGoogleMapType());
    }

    /**
     * Runs once from onMapReady, so the toolbar menu appears only after the map is ready.
     */
    private void setupToolbar() {
        toolbar.inflateMenu(R.menu.menu_toolbar);
        // One handler covers every toolbar item: with a tracker selected, any item deselects it.
        // Otherwise the item titled as the expand action opens the list, and any other item closes
        // it.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (selectedTracker != null) {
                    deselectTracker();
                    setToolbarMode(1);
                } else {
                    if (item.getTitle().toString().equals(getString(R.string.action_expand_title))) {
                        setToolbarMode(2);
                    } else {
                        popBackStack();
                        removeTrackersFragment();
                        setToolbarMode(1);
                    }
                }
                return true;
            }
        });

        // Each text change filters the tracker list with the full current text.
        searchEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                trackersFragment.applyFilter(searchEditText.getText().toString());
            }
        });

        // Applying the stored mode brings a recreated activity back to the same toolbar state.
        setToolbarMode(toolbarStatus);
    }

    private void showProgress() {
        // Hiding first also hides the retry button, so an earlier error does not stay under the
        // progress bar.
        hideProgress();
        progressView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        progressView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);
    }

    /**
     * Reuses the progress overlay with the retry button carrying the message; onBackPressed treats
     * this visible button as the error state.
     */
    private void showErrorMessage(String error) {
        progressView.setVisibility(View.VISIBLE);
        retryButton.setVisibility(View.VISIBLE);
        retryButton.setText(error);
    }

    /**
     * After recreation the map is new and empty, so the restored fragment redraws its route,
     * refreshes its directions or resets its search.
     */
    private void resumeFragment() {
        if (currentFragment != null) {
            if (currentFragment instanceof RouteFragment && currentFragment.isAdded()) {
                ((RouteFragment) currentFragment).updateMap();
            }

            if (currentFragment instanceof RoutePlanFragment && currentFragment.isAdded()) {
                ((RoutePlanFragment) currentFragment).refreshDirections();
            }

            if (currentFragment instanceof GeofenceObjectFragment && currentFragment.isAdded()) {
                ((GeofenceObjectFragment) currentFragment).resetSearch();
            }
        }
    }

    /**
     * The type is stored in preferences, which setupMap reads on the next start.
     */
    private void changeMapType(int mapType) {
        googleMap.setMapType(mapType);
        preferences.setGoogleMapType(mapType);
        logAnalytics(R.string.analytics_category_drawer, R.string.analytics_action_map_type_change);
    }

    private void loadTrackers() {
        showProgress();
        // On success the response is handled below. A network error offers a retry that calls
        // loadTrackers again; any other failure logs the user out.
        NetworkTaskManager.startGetTrackersTask(this, new HttpResponseListener() {
            @Override
            public void onRequestSuccessful(@NonNull Object response) {
                handleTrackers((GetTrackersResponse) response);
            }

            @Override
            public void onRequestFailed(@NonNull HttpError error) {
                hideProgress();
                if (error.isNetworkError()) {
                    SnackbarHelper.showSnackbarForResource(MapActivity.this, error.getErrorRes(), R.string.button_retry,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadTrackers();
                                }
                            });
                } else {
                    logout();
                }
            }

            // For a geofence intent the hardware id is read again from the current intent; with no
            // extra it becomes "-1".
            public void handleTrackers(@NonNull GetTrackersResponse response) {
                hideProgress();
                trackersResponse = response;
                trackersFragment.setTrackersResponse(trackersResponse);
                if (geofenceIntent) {
                    showGeofenceForTracker(String.valueOf(getIntent()
                            .getIntExtra("lt.evtelin.www.trackingltclient.EXTRA_HWID", -1)));
                } else {
                    showAllTrackers();
                }
            }
        });
    }

    /**
     * Shows only groups whose visible flag is "t", and in them only trackers with usable
     * coordinates. allZero stays true when none qualify, and zoomToTrackers then avoids building
     * bounds from no points.
     */
    private void showAllTrackers() {
        if (mapReady) {
            markerRenderer.setClusteringEnabled(true);
            mapMarkerManager.clearItems();
            if (trackersResponse != null && trackersResponse.getTrackersGroups() != null) {
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                boolean allZero = true;
                for (TrackersGroup group : trackersResponse.getTrackersGroups()) {
                    if (group.getVisible().equals("t")) {
                        for (Tracker tracker : group.getTrackers()) {
                            if (tracker != null && tracker.isLatLngOk()) {
                                allZero = false;
                                MarkerOptions markerOp = createTrackerMarkerOptions(tracker);
                                builder.include(markerOp.getPosition());
                                mapMarkerManager.addItem(new MapMarkerItem(markerOp));
                            }
                        }
                    }
                }

                mapMarkerManager.cluster();
                zoomToTrackers(builder, allZero);
            }
        }
    }

    /**
     * Copies the expanded flag of the chosen group onto the response's group with the same name,
     * then draws every expanded group. For example, with A expanded and B just expanded, trackers
     * of both are drawn and framed.
     */
    private void showGroupTrackers(TrackersGroup selectedGroup) {
        markerRenderer.setClusteringEnabled(true);
        mapMarkerManager.clearItems();
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        boolean allZero = true;
        if (trackersResponse != null && trackersResponse.getTrackersGroups() != null) {
            for (TrackersGroup group : trackersResponse.getTrackersGroups()) {
                if (group.getName().equals(selectedGroup.getName())) {
                    group.setExpanded(selectedGroup.isExpanded());
                }
                if (group.isExpanded()) {
                    for (Tracker tracker : group.getTrackers()) {
                        if (tracker != null && tracker.isLatLngOk()) {
                            allZero = false;
                            MarkerOptions markerOp = createTrackerMarkerOptions(tracker);
                            builder.include(markerOp.getPosition());
                            mapMarkerManager.addItem(new MapMarkerItem(markerOp));
                        }
                    }
                }
            }
        }

        mapMarkerManager.cluster();
        zoomToTrackers(builder, allZero);
    }

    /**
     * With no trackers drawn the camera zooms out to level 2 and keeps its current center.
     */
    private void zoomToTrackers(LatLngBounds.Builder builder, boolean allZero) {
        if (!allZero) {
            zoomToBounds(builder.build());
        } else {
            googleMap.animateCamera(CameraUpdateFactory.zoomTo(2f));
        }
    }

    /**
     * Finds the tracker by hardware id; if several match, the last one wins. The info cache is
     * cleared and the tracker selected without opening info, then any open fragment is closed and
     * the geofence fragment opened. If no tracker matches, all trackers are shown. The flag is
     * reset in both cases.
     */
    private void showGeofenceForTracker(String hwId) {
        Tracker tracker = null;
        for (TrackersGroup group : trackersResponse.getTrackersGroups()) {
            if (group != null && group.getTrackers() != null) {
                for (Tracker item : group.getTrackers()) {
                    if (item.getId().equals(hwId)) {
                        tracker = item;
                    }
                }
            }
        }

        if (tracker != null) {
            GetTrackerInfoTask.clearCache();
            onTrackerToggled(tracker, false);
            if (currentFragment != null && currentFragment.isAdded()) {
                BaseFragment openFragment = currentFragment;
                popBackStack();
                // The fragment is also removed directly, and both run now, since the pop is
                // asynchronous and would leave it added, to be found again below.
                getFragmentManager().beginTransaction().remove(openFragment).commit();
                getFragmentManager().executePendingTransactions();
            }
            currentFragment = null;
            showFragment("lt.evtelin.www.trackingltclient.GeofenceObjectFragment");
        } else {
            showAllTrackers();
        }

        geofenceIntent = false;
    }

    // Modes: 1 - tracker list collapsed, 2 - tracker list expanded, 3 - tracker selected
    private void setToolbarMode(int mode) {
        // Mode 1 turns the search field off; mode 2 opens the tracker list and turns the search
        // field on; mode 3 hides the search field and shows the tracker menu group. Any other
        // value changes no view but is still stored.
        Menu menu = toolbar.getMenu();
        MenuItem dropDownItem = menu.findItem(R.id.action_drop_down);
        MenuItem hideItem = menu.findItem(R.id.action_drop_hide);
        MenuItem deselectItem = menu.findItem(R.id.action_deselect_tracker);

        switch (mode) {
            case 1:
                dropDownItem.setVisible(true);
                hideItem.setVisible(false);
                deselectItem.setVisible(false);
                searchEditText.clearFocus();
                searchEditText.setEnabled(false);
                searchEditText.setHint(getString(R.string.text_tracker_list));
                KeyboardUtils.hideKeyboard(this);
                break;
            case 2:
                hideItem.setVisible(true);
                dropDownItem.setVisible(false);
                deselectItem.setVisible(false);

                showFragment("lt.evtelin.www.trackingltclient.TrackersFragment");
                searchEditText.setHint(getString(R.string.text_search_truck));
                searchEditText.setEnabled(true);
                searchEditText.requestFocus();
                KeyboardUtils.showKeyboard(this);
                break;
            case 3:
                deselectItem.setVisible(true);
                dropDownItem.setVisible(false);
                hideItem.setVisible(false);
                searchEditText.clearFocus();
                searchEditText.setText("");
                searchEditText.setVisibility(View.GONE);
                navigationView.getMenu().setGroupVisible(R.id.trackerGroup, true);
                KeyboardUtils.hideKeyboard(this);
                break;
            default:
                break;
        }

        toolbarStatus = mode;
    }

    /**
     * Also clears geofences, pops the open fragment, restores the search field and hides the
     * tracker menu group before all trackers are drawn again.
     */
    public void deselectTracker() {
        KeyboardUtils.hideKeyboard(this);
        // Route and search drawings are cleared before the selection is dropped;
        // onDirectionsCleared redraws the tracker marker, which is removed just below.
        onDirectionsCleared();
        onGeofenceRemoved();
        popBackStack();
        if (selectedTrackerMarker != null) {
            mapMarkerManager.removeItem(selectedTrackerMarker);
        }
        selectedTracker = null;
        selectedTrackerMarker = null;
        toolbar.setTitle("");
        toolbar.setSubtitle("");
        navigationView.getMenu().setGroupVisible(R.id.trackerGroup, false);
        searchEditText.setVisibility(View.VISIBLE);
        showAllTrackers();
        logMapAction(R.string.analytics_action_tracker_deselect);
        logScreenView();
    }

    private void selectTracker(Tracker tracker) {
        // The toolbar title shows the driver name and the subtitle the plates from trackerTitle,
        // and mode 3 shows the deselect action.
        selectedTracker = tracker;
        String plate = trackerTitle(selectedTracker);

        toolbar.setTitle(selectedTracker.getDriverName());
        toolbar.setSubtitle(plate);
        setToolbarMode(3);
    }

    /**
     * Does nothing until the map is ready, because mapMarkerManager is null until then. Clustering
     * is turned off and the old selected marker removed, then a new marker is built from the
     * tracker's current data; with moveCamera the camera zooms to it at level 16.
     */
    private void showTrackerMarker(Tracker tracker, boolean moveCamera) {
        if (mapMarkerManager != null) {
            if (markerRenderer != null) {
                markerRenderer.setClusteringEnabled(false);
            }

            if (selectedTrackerMarker != null) {
                mapMarkerManager.removeItem(selectedTrackerMarker);
                mapMarkerManager.cluster();
            }
            selectedTrackerMarker = new MapMarkerItem(createTrackerMarkerOptions(tracker));
            mapMarkerManager.addItem(selectedTrackerMarker);
            mapMarkerManager.cluster();

            if (moveCamera) {
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(selectedTrackerMarker.getPosition(), 16f));
            }
        }
    }

    /**
     * The title is the trackerTitle text that onMarkerClick matches on; the icon is drawn from the
     * plate, speed and bearing.
     */
    private MarkerOptions createTrackerMarkerOptions(Tracker tracker) {
        String plate = trackerTitle(tracker);

        return new MarkerOptions()
                .title(plate)
                .position(new LatLng(tracker.getLat(), tracker.getLng()))
                .icon(markerIconFactory.createIcon(plate, tracker.getSpeed(), tracker.getBearing()));
    }

    /**
     * Spaces are removed and the divider is added only when both plates exist. For example, "ABC
     * 123" and "XY 45" give "ABC123 / XY45", a truck plate alone gives "ABC123", and no plates
     * give "".
     */
    private String trackerTitle(Tracker tracker) {
        String firstPlate = tracker.getTruckLicence() == null ? "" : tracker.getTruckLicence().replace(" ", "");
        String secondPlate = tracker.getTrailerLicence() == null ? "" : tracker.getTrailerLicence().replace(" ", "");

        String divider = firstPlate.isEmpty() || secondPlate.isEmpty() ? "" : " / ";
        return firstPlate + divider + secondPlate;
    }

    /**
     * Needs the temporary marker and circle and a selected tracker; otherwise nothing is sent. The
     * geofence is built from the tracker, type, location and circle. On success the server's
     * object and event ids are copied onto it before it is saved locally.
     */
    private void createGeofence(@NonNull Geofence.Type type) {
        if (geofenceMarker != null && geofenceCircle != null && selectedTracker != null) {
            final Geofence geofence = new Geofence(selectedTracker, type, selectedLocation, geofenceCircle);
            showProgress();
            NetworkTaskManager.newGeofence(this, geofence, new HttpResponseListener() {
                @Override
                public void onRequestSuccessful(@NonNull Object response) {
                    handleGeofenceSaved((SetGeofenceResponse) response);
                }

                @Override
                public void onRequestFailed(@NonNull HttpError httpError) {
                    hideProgress();
                    if (httpError.isNetworkError()) {
                        SnackbarHelper.showSnackbarForResource(MapActivity.this, httpError.getErrorRes(),
                                R.string.button_retry, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Retry repeats the geofence request.
                                        createGeofence(type);
                                    }
                                });
                    } else {
                        // Any failure that is not a network error shows the error and logs the
                        // user out.
                        ToastHelper.showLongToast(MapActivity.this, httpError.getErrorRes());
                        logout();
                    }
                }

                public void handleGeofenceSaved(@NonNull SetGeofenceResponse response) {
                    hideProgress();
                    geofence.setObjectId(response.getObjectId());
                    geofence.setEventId(response.getEventId());

                    saveGeofence(geofence);
                }
            });
        }
    }

    /**
     * After a successful insert the temporary geofence is cleared and the geofence fragment's
     * search reset; a false result changes nothing.
     */
    private void saveGeofence(Geofence geofence) {
        DatabaseUtils.insertGeofence(geofence, new DatabaseWorker.Callback() {
            @Override
            public void onResponseReceived(Object result) {
                handleInserted((Boolean) result);
            }

            public void handleInserted(Boolean isInserted) {
                if (isInserted) {
                    onMapClick(null);
                    if (currentFragment != null && currentFragment.isAdded()
                            && currentFragment instanceof GeofenceObjectFragment) {
                        ((GeofenceObjectFragment) currentFragment).resetSearch();
                    }
                }
            }
        });
    }

    private void moveCameraTo(LatLng latLng) {
        // Frames a radius of 50 around the point, the same value the temporary circle uses.
        if (mapReady) {
            googleMap.animateCamera(CameraBoundsUtils.cameraForRadius(latLng, 50));
        }
    }

    private void setGeofenceTypeVisible(boolean visible) {
        // Only an added geofence fragment has the type choice.
        if (currentFragment != null && currentFragment.isAdded() && currentFragment instanceof GeofenceObjectFragment) {
            ((GeofenceObjectFragment) currentFragment).setObjectTypeVisible(visible);
        }
    }

    /**
     * With no tracker selected the whole list is reloaded. With route or info shown, that task's
     * cache is cleared first so the fragment fetches fresh data. Other fragments are not
     * refreshed.
     */
    public void refreshData() {
        if (selectedTracker == null) {
            loadTrackers();
        } else if (isRouteShown()) {
            RouteFragment routeFragment = (RouteFragment) currentFragment;
            GetRouteTask.clearCache();
            routeFragment.loadRoute();
        } else if (isTrackerInfoShown()) {
            TrackerInfoFragment infoFragment = (TrackerInfoFragment) currentFragment;
            GetTrackerInfoTask.clearCache();
            infoFragment.loadTrackerInfo();
        }
    }

    public void showLogoutDialog() {
        // The open fragment is popped first, so the dialog shows over the plain map.
        popBackStack();
        AppDialogFragment dialog = AppDialogFragment.newConfirmInstance(R.string.text_logout,
                R.string.text_logout_message, R.string.button_logout);
        // 103 is passed as the request code, and onResult acts on 103 by logging out.
        dialog.setTargetFragment(null, 103);
        dialog.show(getFragmentManager(), dialog.getClass().getSimpleName());
    }
}
