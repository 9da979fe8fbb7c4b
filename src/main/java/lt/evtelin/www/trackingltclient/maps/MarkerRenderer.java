/*
 * Renders clustered map markers. A cluster's marker is labelled with its exact item count and gets
 * a title listing every item's coordinates. A single item takes its title, snippet and icon from
 * the MapMarkerItem. A switch that ClusterZoomController flips decides whether groups are drawn as
 * clusters at all.
 */
package lt.evtelin.www.trackingltclient.maps;

import android.content.Context;

import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.model.MarkerOptions;

import lt.evtelin.www.trackingltclient.mapsUtils.clustering.Cluster;
import lt.evtelin.www.trackingltclient.mapsUtils.clustering.ClusterManager;
import lt.evtelin.www.trackingltclient.mapsUtils.clustering.renderer.ClusterRenderer;

public class MarkerRenderer extends ClusterRenderer<MapMarkerItem> {

    private static final String TAG = MarkerRenderer.class.getSimpleName();
    private boolean clusteringEnabled = true;

    public MarkerRenderer(Context context, GoogleMap map, ClusterManager<MapMarkerItem> clusterManager) {
        super(context, map, clusterManager);
        // Registering itself makes this renderer what the cluster manager's getRenderer returns,
        // which ClusterZoomController casts back to MarkerRenderer.
        clusterManager.setRenderer(this);
    }

    @Override
    protected String getClusterText(int bucket) {
        return String.valueOf(bucket);
    }

    @Override
    protected int getClusterSize(Cluster<MapMarkerItem> cluster) {
        return cluster.getSize();
    }

    @Override
    protected void setClusterOptions(Cluster<MapMarkerItem> cluster, MarkerOptions options) {
        super.setClusterOptions(cluster, options);
        int i = 1;
        // Marked title listing the coordinates of all clustered items
        String title = "{[/mark\\]}";
        // Example with two items: the title becomes the prefix followed by lat1:lng1<br
        // />lat2:lng2, because the counter i adds the separator after every item but the last.
        for (MapMarkerItem marker : cluster.getItems()) {
            title += marker.getPosition().latitude+":"+marker.getPosition().longitude;
            title += i < cluster.getSize() ? "<br />" : "";
            i++;
        }
        options.title(title);
    }

    @Override
    protected void setItemOptions(MapMarkerItem item, MarkerOptions options) {
        options.title(item.getTitle());
        if(item.getSnippet() != null) {
            options.snippet(item.getSnippet());
        }
        if(item.getIcon() != null){
            options.icon(item.getIcon());
        }
        options.visible(true);
    }

    @Override
    protected boolean shouldRenderAsCluster(Cluster<MapMarkerItem> cluster) {
        // Clusters render only when clustering is on and they hold at least two items; otherwise
        // each item is drawn on its own.
        return clusteringEnabled && cluster.getSize() > 1;
    }

    public void setClusteringEnabled(boolean enabled) {
        clusteringEnabled = enabled;
    }

    public boolean getClusteringEnabled() {
        return clusteringEnabled;
    }
}
