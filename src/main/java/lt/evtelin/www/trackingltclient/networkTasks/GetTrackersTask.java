/*
 * Fetches the tracker list for this device on a background thread. The device id alone is
 * serialized to JSON as the request body and sent with the stored session id to the tracker-list
 * endpoint. The reply is parsed into a GetTrackersResponse. An IOException is turned into an error
 * response instead of propagating, and the connection is closed on every path.
 */
package lt.evtelin.www.trackingltclient.networkTasks;

import android.content.Context;

import java.io.IOException;

import lt.evtelin.www.trackingltclient.App;
import lt.evtelin.www.trackingltclient.connection.AsyncHttpTask;
import lt.evtelin.www.trackingltclient.connection.HttpConnection;
import lt.evtelin.www.trackingltclient.networkTasks.response.GetTrackersResponse;
import lt.evtelin.www.trackingltclient.utils.Json;

class GetTrackersTask extends AsyncHttpTask<String, Void, GetTrackersResponse> {

    private static final String TAG = GetTrackersTask.class.getSimpleName();

    GetTrackersTask(Context context) {
        super(context);
    }

    @Override
    protected GetTrackersResponse doInBackground(String... params) {
        final String androidId = App.getDeviceId(getContext());

        HttpConnection connection = null;

        try {
            connection = new HttpConnection(Config.HTTP_GET_TRACKER_LIST,
                    Json.fromObject(androidId));
            connection.addPhpSessId(getPrefsManager().getSessionId());
            connection.connect();
            httpResponse = connection.getHttpResponse();
            return Json.toObject(httpResponse.getResponse(), GetTrackersResponse.class);
        } catch (IOException e) {
            return new GetTrackersResponse(e);
        } finally {
            closeConnection(connection);
        }
    }
}
