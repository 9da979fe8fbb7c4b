/*
 * Background task that fetches details for one tracker by its hwid and keeps the last answer in a
 * static cache shared by all instances.
 */
package lt.evtelin.www.trackingltclient.networkTasks;

import android.content.Context;

import java.io.IOException;

import lt.evtelin.www.trackingltclient.App;
import lt.evtelin.www.trackingltclient.connection.AsyncHttpTask;
import lt.evtelin.www.trackingltclient.connection.HttpConnection;
import lt.evtelin.www.trackingltclient.networkTasks.params.InfoParams;
import lt.evtelin.www.trackingltclient.networkTasks.response.GetTrackerInfoResponse;
import lt.evtelin.www.trackingltclient.utils.Json;

public class GetTrackerInfoTask extends AsyncHttpTask<String, Void, GetTrackerInfoResponse> {

    private static final String TAG = GetTrackerInfoTask.class.getSimpleName();
    private static GetTrackerInfoResponse cachedResponse = null;
    private static long cacheTime = 0;
    private static String cachedHWID = "";

    GetTrackerInfoTask(Context context) {
        super(context);
    }

    @Override
    protected GetTrackerInfoResponse doInBackground(String... params) {
        long delta = System.currentTimeMillis() - cacheTime;
        // Only the hwid keys the cache, so a request for the same tracker within MAX_CACHE_TIME
        // returns the cached response before any params are built.
        if (cachedHWID.equals(params[0]) && delta < MAX_CACHE_TIME && cachedResponse != null) {
            return cachedResponse;
        }
        InfoParams infoParams = new InfoParams();
        GetTrackerInfoResponse response;
        HttpConnection connection = null;
        infoParams.setHwid(params[0]);
        infoParams.setPhoneId(App.getDeviceId(getContext()));

        try {
            connection = new HttpConnection(Config.HTTP_GET_TRACKER_INFO, Json.fromObject(infoParams));
            connection.addPhpSessId(getPrefsManager().getSessionId());
            connection.connect();
            httpResponse = connection.getHttpResponse();
            // Cache fields are written only after the response has been read; on an IOException
            // before this point the previous cache is kept and an error response is returned.
            cachedResponse = Json.toObject(httpResponse.getResponse(), GetTrackerInfoResponse.class);
            cacheTime = System.currentTimeMillis();
            cachedHWID = params[0];

            response = cachedResponse;
        } catch (IOException e) {
            response = new GetTrackerInfoResponse(e);
        } finally {
            closeConnection(connection);
        }
        return response;
    }

    /**
     * Nulls only the response, which is enough to make the next call fetch again.
     */
    public static void clearCache() {
        cachedResponse = null;
    }

}
