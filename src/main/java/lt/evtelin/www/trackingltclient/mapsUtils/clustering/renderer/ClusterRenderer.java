/*
 * Keeps the map's markers in step with a set of clusters. onClustersChanged removes every marker
 * it drew before and draws the new set. The two marker maps it fills let getClusterItem and
 * getCluster turn a tapped marker back into its item or cluster. Cluster markers get a bubble
 * bitmap of their size as their icon.
 */
package lt.evtelin.www.trackingltclient.mapsUtils.clustering.renderer;

import android.content.Context;

import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.model.BitmapDescriptorFactory;
import com.google.android.m4b.maps.model.Marker;
import com.google.android.m4b.maps.model.MarkerOptions;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import lt.evtelin.www.trackingltclient.mapsUtils.clustering.Cluster;
import lt.evtelin.www.trackingltclient.mapsUtils.clustering.ClusterItem;
import lt.evtelin.www.trackingltclient.mapsUtils.clustering.ClusterManager;
import lt.evtelin.www.trackingltclient.mapsUtils.ui.TextBubble;

/**
 * Draws clusters as one marker with the count on a bubble and other items as their own markers.
 * Subclasses adjust the markers through the protected hooks.
 */
public class ClusterRenderer<T extends ClusterItem> {

    private final GoogleMap map;
    private final TextBubble bubble;
    /**
     * Holds markers drawn for single items, keyed by marker so a tap can be traced back to its
     * item. Only onClustersChanged fills or empties this map and clusterMarkers.
     */
    private final Map<Marker, T> itemMarkers = new HashMap<Marker, T>();
    private final Map<Marker, Cluster<T>> clusterMarkers = new HashMap<Marker, Cluster<T>>();

    public ClusterRenderer(Context context, GoogleMap map, ClusterManager<T> clusterManager) {
        this.map = map;
        bubble = new TextBubble(context);
    }

    /**
     * Replaces every marker drawn before with markers for the given clusters.
     */
    public void onClustersChanged(Collection<Cluster<T>> clusters) {
        // Old markers are taken off the map before the maps are cleared, because clearing first
        // would drop the only handles and leave those markers drawn.
        for (Marker marker : itemMarkers.keySet()) {
            marker.remove();
        }
        for (Marker marker : clusterMarkers.keySet()) {
            marker.remove();
        }
        itemMarkers.clear();
        clusterMarkers.clear();
        for (Cluster<T> cluster : clusters) {
            // A cluster of one item fails the size check and is drawn as a plain item marker. A
            // cluster with no items takes the same branch and draws nothing.
            if (shouldRenderAsCluster(cluster)) {
                MarkerOptions options = new MarkerOptions().position(cluster.getPosition());
                setClusterOptions(cluster, options);
                clusterMarkers.put(map.addMarker(options), cluster);
            } else {
                for (T item : cluster.getItems()) {
                    MarkerOptions options = new MarkerOptions().position(item.getPosition());
                    setItemOptions(item, options);
                    itemMarkers.put(map.addMarker(options), item);
                }
            }
        }
    }

    /**
     * The default text is the number itself, so a bucket of 12 reads "12".
     */
    protected String getClusterText(int bucket) {
        return String.valueOf(bucket);
    }

    protected int getClusterSize(Cluster<T> cluster) {
        return cluster.getSize();
    }

    protected void setClusterOptions(Cluster<T> cluster, MarkerOptions options) {
        // The icon shows the cluster's size as text, so 7 items give "7". Overriding
        // getClusterSize or getClusterText changes what the bubble shows.
        options.icon(BitmapDescriptorFactory.fromBitmap(
                bubble.renderText(getClusterText(getClusterSize(cluster)))));
    }

    /**
     * Left empty, so by default an item marker carries only its position and the map's default
     * icon.
     */
    protected void setItemOptions(T item, MarkerOptions options) {
    }

    protected boolean shouldRenderAsCluster(Cluster<T> cluster) {
        return cluster.getSize() > 1;
    }

    /**
     * The item a drawn item marker stands for, or null for a cluster or unknown marker.
     */
    public T getClusterItem(Marker marker) {
        return itemMarkers.get(marker);
    }

    /**
     * Returns null for an item marker or for a marker this renderer did not draw in the latest
     * pass.
     */
    public Cluster<T> getCluster(Marker marker) {
        return clusterMarkers.get(marker);
    }
}
