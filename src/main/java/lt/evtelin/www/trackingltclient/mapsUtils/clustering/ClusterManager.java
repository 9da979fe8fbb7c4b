package lt.evtelin.www.trackingltclient.mapsUtils.clustering;

import android.content.Context;

import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.model.Marker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lt.evtelin.www.trackingltclient.mapsUtils.clustering.renderer.ClusterRenderer;
import lt.evtelin.www.trackingltclient.mapsUtils.clustering.view.ClusterEventListener;
import lt.evtelin.www.trackingltclient.mapsUtils.geometry.Bounds;
import lt.evtelin.www.trackingltclient.mapsUtils.geometry.Point;
import lt.evtelin.www.trackingltclient.mapsUtils.projection.MercatorProjection;
import lt.evtelin.www.trackingltclient.mapsUtils.quadtree.QuadTree;

/**
 * Keeps the items, groups those that lie close together on screen at the camera's zoom and hands
 * the groups to the renderer, which draws them on the map.
 */
public class ClusterManager<T extends ClusterItem> implements GoogleMap.OnCameraIdleListener,
        GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener {

    /**
     * Items up to this far from a cluster's first item, in dp along each axis, join it.
     */
    private static final double CLUSTER_RADIUS_DP = 50;
    /**
     * The width of the whole world in dp at zoom 0; it doubles with each zoom level.
     */
    private static final double WORLD_WIDTH_DP = 256;

    private final GoogleMap map;
    // Points on a world of width 1, so (0,0) to (1,1) holds every item.
    private final MercatorProjection projection = new MercatorProjection(1);
    private final QuadTree<QuadItem<T>> quadTree = new QuadTree<QuadItem<T>>(0, 1, 0, 1);
    /**
     * Keyed by the item's equals() and hashCode(); insertion order decides which items start
     * clusters.
     */
    private final Map<T, QuadItem<T>> items = new LinkedHashMap<T, QuadItem<T>>();
    private ClusterRenderer<T> renderer;
    private ClusterEventListener<T> clusterEventListener;
    /**
     * -1 makes the first camera idle cluster whatever the zoom.
     */
    private float clusteredZoom = -1;

    public ClusterManager(Context context, GoogleMap map) {
        this.map = map;
    }

    public void addItem(T item) {
        // The point is computed only here, so a later change of position is not seen.
        QuadItem<T> quadItem = new QuadItem<T>(item, projection.toPoint(item.getPosition()));
        items.put(item, quadItem);
        quadTree.insert(quadItem);
    }

    public void addItems(Collection<T> items) {
        for (T item : items) {
            addItem(item);
        }
    }

    public void removeItem(T item) {
        // An item never added is ignored.
        QuadItem<T> quadItem = items.remove(item);
        if (quadItem != null) {
            quadTree.remove(quadItem);
        }
    }

    public void clearItems() {
        items.clear();
        quadTree.clear();
    }

    /**
     * Groups the items at the camera's current zoom and lets the renderer redraw them.
     */
    public void cluster() {
        // setRenderer must have been called before this.
        clusteredZoom = map.getCameraPosition().zoom;
        renderer.onClustersChanged(getClusters(clusteredZoom));
    }

    /**
     * Each item not yet taken starts a cluster and takes the items in a square around it, unless
     * they sit closer to the start of an earlier cluster.
     */
    private List<Cluster<T>> getClusters(float zoom) {
        // Radius as a fraction of the world width: at zoom 10, 50 / (256 × 1024) ≈ 1.9e-4.
        double radius = CLUSTER_RADIUS_DP / (WORLD_WIDTH_DP * Math.pow(2, zoom));
        List<Cluster<T>> clusters = new ArrayList<Cluster<T>>();
        Map<QuadItem<T>, Double> distances = new HashMap<QuadItem<T>, Double>();
        Map<QuadItem<T>, Cluster<T>> owners = new HashMap<QuadItem<T>, Cluster<T>>();
        for (QuadItem<T> start : items.values()) {
            if (owners.containsKey(start)) {
                continue;
            }
            Cluster<T> cluster = new Cluster<T>(start.item.getPosition());
            clusters.add(cluster);
            cluster.add(start.item);
            owners.put(start, cluster);
            // Done before the search so the start, found again at distance 0, is skipped rather
            // than added twice.
            distances.put(start, 0d);
            Point point = start.point;
            // A square, not a circle: items in its corners join too.
            Bounds square = new Bounds(point.x - radius, point.x + radius,
                    point.y - radius, point.y + radius);
            for (QuadItem<T> near : quadTree.search(square)) {
                double dx = near.point.x - point.x;
                double dy = near.point.y - point.y;
                // Squared distance; it is only compared, so the square root is not needed.
                double distance = dx * dx + dy * dy;
                Double known = distances.get(near);
                if (known != null) {
                    // Ties stay with the earlier cluster; a start has distance 0 and never moves.
                    if (known <= distance) {
                        continue;
                    }
                    // A nearer start takes the item away from the cluster that had it.
                    owners.get(near).remove(near.item);
                }
                distances.put(near, distance);
                owners.put(near, cluster);
                cluster.add(near.item);
            }
        }
        // A cluster that lost items keeps its place in the list and may be left with only its
        // start.
        return clusters;
    }

    /**
     * Re-clusters only when the zoom differs from the one the current clusters were made for.
     */
    @Override
    public void onCameraIdle() {
        // Exact float compare: any zoom change, however small, re-clusters.
        if (map.getCameraPosition().zoom != clusteredZoom) {
            cluster();
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        if (clusterEventListener == null) {
            // false lets the map apply its default marker click handling.
            return false;
        }
        // Cluster markers are checked first; a marker the renderer does not know gives false.
        Cluster<T> cluster = renderer.getCluster(marker);
        if (cluster != null) {
            return clusterEventListener.onClusterClick(cluster);
        }
        T item = renderer.getClusterItem(marker);
        return item != null && clusterEventListener.onClusterItemClick(item);
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // The renderer must be set, even with no listener.
        T item = renderer.getClusterItem(marker);
        if (clusterEventListener != null && item != null) {
            clusterEventListener.onClusterItemInfoWindowClick(item);
        }
    }

    public ClusterRenderer<T> getRenderer() {
        return renderer;
    }

    public void setRenderer(ClusterRenderer<T> renderer) {
        this.renderer = renderer;
    }

    public void setClusterEventListener(ClusterEventListener<T> listener) {
        clusterEventListener = listener;
    }

    /**
     * Keeps Object's identity equality, so each entry is its own key in the maps of getClusters.
     */
    private static class QuadItem<T extends ClusterItem> implements QuadTree.Item {
        private final T item;
        private final Point point;

        QuadItem(T item, Point point) {
            this.item = item;
            this.point = point;
        }

        @Override
        public Point getPoint() {
            return point;
        }
    }
}
