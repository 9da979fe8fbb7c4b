/*
 * Turns clustering off when the camera settles at the map's maximum zoom and restores the earlier
 * setting when it zooms back out, by comparing each idle zoom with the previous one.
 */
package lt.evtelin.www.trackingltclient.maps;

import android.content.Context;

import com.google.android.m4b.maps.GoogleMap;

import lt.evtelin.www.trackingltclient.mapsUtils.clustering.ClusterManager;

public class ClusterZoomController extends ClusterManager<MapMarkerItem> {

    private GoogleMap map;
    private MarkerRenderer renderer;
    private float lastZoom = 0f;
    private boolean savedClustering = true;

    public ClusterZoomController(Context context, GoogleMap map) {
        super(context, map);
        this.map = map;
    }

    @Override
    public void onCameraIdle() {
        if (renderer == null) {
            // Resolved lazily because the renderer registers itself after this manager is built;
            // the cast requires it to be a MarkerRenderer.
            renderer = (MarkerRenderer) getRenderer();
        }
        float maxZoom = map.getMaxZoomLevel();
        float currentZoom = map.getCameraPosition().zoom;
        // Example with a maximum of 21: going from 18 to 21 saves the renderer's flag and disables
        // clustering, and going from 21 to 19 re-enables it only if the saved flag was true.
        if (currentZoom == maxZoom || lastZoom == maxZoom) {
            if (lastZoom == maxZoom && currentZoom < maxZoom && savedClustering) {
                // if coming from maxZoom and clustering was enabled, restore clustering
                renderer.setClusteringEnabled(true);
            } else if (currentZoom == maxZoom && lastZoom < maxZoom) {
                // if coming to maxZoom from lesser zoom, disable clustering and save decision
                savedClustering = renderer.getClusteringEnabled();
                renderer.setClusteringEnabled(false);
            }
        }
        lastZoom = currentZoom;
        // Runs last, so the base handling sees the renderer flag already updated.
        super.onCameraIdle();
    }
}
