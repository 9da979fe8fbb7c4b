package lt.evtelin.www.trackingltclient.listeners;

import com.google.android.m4b.maps.model.LatLng;

import java.util.List;

import lt.evtelin.www.trackingltclient.maps.MapMarkerItem;

public interface RouteListener {
    /**
     * Receives the route points, or a single position when there are none, for the map.
     */
    void onRouteShown(List<LatLng> points, LatLng position);
    void onTrackShown(List<LatLng> trackPositions,
                      List<MapMarkerItem> trackMarkers,
                      boolean zoom);
    void onMapCleared();
    void onMapReset();
}
