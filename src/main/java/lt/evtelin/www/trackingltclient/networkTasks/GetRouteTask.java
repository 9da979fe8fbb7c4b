/*
 * Background task that loads a tracker's route and events for a range, fills in missing place
 * names by reverse geocoding the event coordinates, and keeps one response in a static cache
 * shared by all instances. A repeat of the same request within MAX_CACHE_TIME returns the cached
 * response without contacting the server.
 */
package lt.evtelin.www.trackingltclient.networkTasks;

import android.content.Context;

import com.google.android.m4b.maps.model.LatLng;

import java.io.IOException;

import lt.evtelin.www.trackingltclient.App;
import lt.evtelin.www.trackingltclient.connection.AsyncHttpTask;
import lt.evtelin.www.trackingltclient.connection.HttpConnection;
import lt.evtelin.www.trackingltclient.data.EventDTO;
import lt.evtelin.www.trackingltclient.geocoding.GeocoderUtils;
import lt.evtelin.www.trackingltclient.networkTasks.params.RouteParams;
import lt.evtelin.www.trackingltclient.networkTasks.response.GetRouteResponse;
import lt.evtelin.www.trackingltclient.utils.Json;

public class GetRouteTask extends AsyncHttpTask<String, Void, GetRouteResponse> {

    private static final String TAG = GetRouteTask.class.getSimpleName();
    private static GetRouteResponse cachedResponse = null;
    private static long cacheTime = 0;
    private static String cacheRequest = "";

    GetRouteTask(Context context) {
        super(context);
    }

    @Override
    protected GetRouteResponse doInBackground(String... params) {
        // Measured before any work; while cacheTime is still 0, delta equals the current epoch
        // time in milliseconds.
        long delta = System.currentTimeMillis() - cacheTime;
        RouteParams routeParams = new RouteParams();
        HttpConnection connection = null;
        GetRouteResponse response = null;
        // Expects three params, read in order as hwid, from and to; the phone id is added from the
        // device.
        routeParams.setHwid(params[0]);
        routeParams.setFrom(params[1]);
        routeParams.setTo(params[2]);
        routeParams.setPhoneId(App.getDeviceId(getContext()));

        // The cache key is the params' toString(), so a different tracker, range or phone id
        // forces a fetch; clearCache also forces one by nulling the response.
        if (!cacheRequest.equals(routeParams.toString()) || delta >= MAX_CACHE_TIME || cachedResponse == null) {
            try {
                connection = new HttpConnection(Config.HTTP_GET_TRACKER_ROUTE, Json.fromObject(routeParams));
                connection.addPhpSessId(getPrefsManager().getSessionId());
                connection.connect();
                httpResponse = connection.getHttpResponse();
                response = Json.toObject(httpResponse.getResponse(), GetRouteResponse.class);
                if (response.getEvents() != null) {
                    for (EventDTO eventDTO : response.getEvents()) {
                        if (eventDTO.getDepartureObject() == null) {
                            eventDTO.setDepartureObject(getAddress(eventDTO.getDepartureLat(), eventDTO.getDepartureLng()));
                        }
                        // Only events lacking a place name are geocoded; an arrival is geocoded
                        // only when both of its coordinates are present.
                        if (eventDTO.getArrivalObject() == null && eventDTO.getArrivalLat() != null &&
                                eventDTO.getArrivalLng() != null) {
                            eventDTO.setArrivalObject(getAddress(eventDTO.getArrivalLat(), eventDTO.getArrivalLng()));
                        }
                    }
                }
                // The cache is a separate copy of the response, with the geocoded addresses.
                cachedResponse = Json.toObject(Json.fromObject(response),
                        GetRouteResponse.class);
                cacheTime = System.currentTimeMillis();
                cacheRequest = routeParams.toString();
            } catch (IOException e) {
                // A failed fetch returns an error response and leaves the previous cache as it
                // was.
                response = new GetRouteResponse(e);
            } finally {
                closeConnection(connection);
            }
        } else {
            // On a hit the cached object itself is returned, so every caller within the cache time
            // gets the same instance.
            response = cachedResponse;
        }
        return response;
    }

    private String getAddress(double lat, double lng) {
        return GeocoderUtils.reverseGeocode(getContext(), new LatLng(lat, lng)).getAddressLong();
    }

    public static void clearCache() {
        cachedResponse = null;
    }

}
