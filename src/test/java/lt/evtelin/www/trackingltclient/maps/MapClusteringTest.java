/*
 * Robolectric tests of the map marker code on a GoogleMap built directly from a context. Markers
 * near each other merge into clusters that split as the camera zooms in, and clustering turns off
 * at the maximum zoom. A marker with only a snippet opens an info window showing that snippet.
 * CameraBoundsUtils boxes a circle of a given radius in degrees. Marker titles are turned into
 * sets of latitude:longitude keys, so cluster contents compare without regard to order.
 */
package lt.evtelin.www.trackingltclient.maps;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.m4b.maps.CameraUpdateFactory;
import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.LatLngBounds;
import com.google.android.m4b.maps.model.Marker;
import com.google.android.m4b.maps.model.MarkerOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MapClusteringTest {

    /**
     * At this latitude a degree of longitude is about 111 km * cos 54.69°, about 64 km, so A2's
     * 0.00001° is about 0.64 m and B's 0.0015° about 96 m.
     */
    private static final LatLng A = new LatLng(54.6872, 25.2797);
    // under a metre east of A
    private static final LatLng A2 = new LatLng(54.6872, 25.27971);
    // about 100 m east of A
    private static final LatLng B = new LatLng(54.6872, 25.2812);
    // about 100 km away
    private static final LatLng C = new LatLng(54.8985, 23.9036);

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void nearMarkersClusterSplitWhenZoomedInAndAreSingleAtMaxZoom() {
        GoogleMap map = new GoogleMap(context);
        ClusterZoomController manager = new ClusterZoomController(context, map);
        // The renderer is not kept in a variable; the test relies only on constructing it with the
        // map and the manager.
        new MarkerRenderer(context, map, manager);
        // Each idleCamera call below re-clusters through this listener; the first layout is
        // started with cluster() directly.
        map.setOnCameraIdleListener(manager);
        for (LatLng position : new LatLng[]{A, A2, B, C}) {
            manager.addItem(new MapMarkerItem(new MarkerOptions().position(position).title(key(position))));
        }

        map.moveCamera(CameraUpdateFactory.newLatLngZoom(A, 10f));
        manager.cluster();
        // At zoom 10, A, A2 and B, about 100 m apart, fall in one cluster, while C stays single.
        assertEquals(markers(cluster(A, A2, B), key(C)), titles(map));

        map.moveCamera(CameraUpdateFactory.newLatLngZoom(A, 17f));
        map.idleCamera();
        // At zoom 17, B splits off, but A and A2, under a metre apart, still cluster.
        assertEquals(markers(cluster(A, A2), key(B), key(C)), titles(map));

        // at the maximum zoom the controller turns MarkerRenderer's clustering off
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(A, map.getMaxZoomLevel()));
        map.idleCamera();
        assertEquals(markers(key(A), key(A2), key(B), key(C)), titles(map));

        // leaving it restores clustering
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(A, 17f));
        map.idleCamera();
        assertEquals(markers(cluster(A, A2), key(B), key(C)), titles(map));
    }

    @Test
    public void aMarkerWithoutATitleOpensAPlainInfoWindow() {
        GoogleMap map = new GoogleMap(context);
        ClusterZoomController manager = new ClusterZoomController(context, map);
        map.setInfoWindowAdapter(new MarkerInfoWindowAdapter(context, new MarkerRenderer(context, map, manager)));
        manager.addItem(new MapMarkerItem(new MarkerOptions().position(A).snippet("parked")));
        manager.cluster();
        // The window's second child holds the snippet, since the marker has no title.
        map.clickMarker(map.getMarkers().get(0));
        assertEquals("parked", ((TextView) ((ViewGroup) map.getInfoWindowView()).getChildAt(1)).getText().toString());
    }

    @Test
    public void cameraForRadiusBoxesTheCircleAroundItsCentre() {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        CameraBoundsUtils.includeCircle(builder, A, 1000);
        LatLngBounds bounds = builder.build();
        // 1000 m is 1000 / 111195 degrees of latitude, and that over cos(latitude) of longitude
        double dLat = 1000 / 111195.0;
        // Worked through: dLat = 1000 / 111195 ≈ 0.008993°, and cos 54.6872° ≈ 0.578, so dLng ≈
        // 0.01556°.
        double dLng = dLat / Math.cos(Math.toRadians(A.latitude));
        assertEquals(A.latitude + dLat, bounds.northeast.latitude, 1e-5);
        assertEquals(A.latitude - dLat, bounds.southwest.latitude, 1e-5);
        assertEquals(A.longitude + dLng, bounds.northeast.longitude, 1e-5);
        assertEquals(A.longitude - dLng, bounds.southwest.longitude, 1e-5);

        GoogleMap map = new GoogleMap(context);
        map.moveCamera(CameraBoundsUtils.cameraForRadius(A, 1000));
        assertEquals(A.latitude, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(A.longitude, map.getCameraPosition().target.longitude, 1e-9);
        float zoom = map.getCameraPosition().zoom;
        // a circle twice as wide needs one zoom level less
        map.moveCamera(CameraBoundsUtils.cameraForRadius(A, 2000));
        // The 0.01 tolerance allows for float rounding of the zoom.
        assertEquals(zoom - 1, map.getCameraPosition().zoom, 0.01);
    }

    /**
     * Single markers carry this key as their title, such as 54.6872:25.2797 for A.
     */
    private static String key(LatLng position) {
        return position.latitude + ":" + position.longitude;
    }

    /** A cluster title as a set of its members, so the listing order does not matter. */
    private static String cluster(LatLng... members) {
        Set<String> keys = new HashSet<String>();
        for (LatLng member : members) {
            keys.add(key(member));
        }
        // titles() rebuilds a cluster title into the same HashSet form, so both strings are
        // compared after HashSet.toString.
        return keys.toString();
    }

    /**
     * The expected titles go in a set, so the order of getMarkers() does not matter.
     */
    private static Set<String> markers(String... titles) {
        return new HashSet<String>(Arrays.asList(titles));
    }

    private static Set<String> titles(GoogleMap map) {
        Set<String> titles = new HashSet<String>();
        for (Marker marker : map.getMarkers()) {
            String title = marker.getTitle();
            // A title with this prefix is a cluster; its member keys follow, separated by <br />.
            if (title.startsWith("{[/mark\\]}")) {
                title = new HashSet<String>(Arrays.asList(
                        title.replace("{[/mark\\]}", "").split("<br />"))).toString();
            }
            titles.add(title);
        }
        return titles;
    }
}
