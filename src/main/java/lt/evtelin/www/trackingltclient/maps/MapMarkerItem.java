/*
 * Cluster item that copies the position, title, snippet and icon out of a MarkerOptions once, at
 * construction. Later changes to those options are not seen here. MarkerRenderer reads these
 * fields back when it builds each item's marker.
 */
package lt.evtelin.www.trackingltclient.maps;

import com.google.android.m4b.maps.model.BitmapDescriptor;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.MarkerOptions;

import lt.evtelin.www.trackingltclient.mapsUtils.clustering.ClusterItem;

public class MapMarkerItem implements ClusterItem {
    private LatLng position;
    private String title;
    private String snippet;
    private BitmapDescriptor icon;

    public MapMarkerItem(MarkerOptions options) {
        position = options.getPosition();
        title = options.getTitle();
        snippet = options.getSnippet();
        icon = options.getIcon();
    }

    @Override
    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public BitmapDescriptor getIcon() { return icon; }
}
