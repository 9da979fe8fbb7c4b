package lt.evtelin.www.trackingltclient.mapsUtils.clustering;

import com.google.android.m4b.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Items drawn together at one position, the position of the item the cluster grew from.
 */
public class Cluster<T extends ClusterItem> {

    /**
     * Fixed at creation; it does not move to the items' centre as items join or leave.
     */
    private final LatLng position;
    private final List<T> items = new ArrayList<T>();

    public Cluster(LatLng position) {
        this.position = position;
    }

    public LatLng getPosition() {
        return position;
    }

    public Collection<T> getItems() {
        // The live list, not a copy.
        return items;
    }

    public int getSize() {
        return items.size();
    }

    /**
     * Package-private, so membership changes only from within this package.
     */
    void add(T item) {
        items.add(item);
    }

    void remove(T item) {
        items.remove(item);
    }
}
