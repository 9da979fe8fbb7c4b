package lt.evtelin.www.trackingltclient.mapsUtils.clustering.view;

import lt.evtelin.www.trackingltclient.mapsUtils.clustering.Cluster;
import lt.evtelin.www.trackingltclient.mapsUtils.clustering.ClusterItem;

/**
 * Taps on the markers a ClusterManager draws. The click methods return true when they consumed
 * the tap.
 */
public interface ClusterEventListener<T extends ClusterItem> {
    /**
     * The listener gets the whole cluster, so it can read both the items and the size.
     */
    boolean onClusterClick(Cluster<T> cluster);

    boolean onClusterItemClick(T item);

    void onClusterItemInfoWindowClick(T item);
}
