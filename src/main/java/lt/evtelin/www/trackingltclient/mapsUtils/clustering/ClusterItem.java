package lt.evtelin.www.trackingltclient.mapsUtils.clustering;

import com.google.android.m4b.maps.model.LatLng;

/**
 * An item that ClusterManager places on the map and groups with its neighbours.
 */
public interface ClusterItem {
    /**
     * Read once when the item is added; a moved item must be removed and added again to be found
     * at its new place.
     */
    LatLng getPosition();
}
