package lt.evtelin.www.trackingltclient.listeners;

import com.google.android.m4b.maps.model.LatLng;

import java.util.List;

import lt.evtelin.www.trackingltclient.maps.MapMarkerItem;

public interface RouteListener {
    /**
     * Receives the route points and a bound position for the map.
     */
    void onRouteShown(List<LatLng> orders, LatLng bound);
    void onTrackShown(List<LatLng> trackPositions,
                      List<MapMarkerItem> trackMarkers,
                      boolean removeCurrent);
    void onMapCleared();
    void onMapReset();
}
