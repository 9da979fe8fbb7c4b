/*
 * Sends a change to a tracker's ignition block on a background thread. Two strings from execute,
 * together with the device id, go into IgnitionBlockParams. These are posted as JSON with the
 * stored session id, and the reply is parsed into an IgnitionBlockResponse. An IOException is
 * turned into an error response, and the connection is closed in every case.
 */
package lt.evtelin.www.trackingltclient.networkTasks;

import android.content.Context;

import java.io.IOException;

import lt.evtelin.www.trackingltclient.App;
import lt.evtelin.www.trackingltclient.connection.AsyncHttpTask;
import lt.evtelin.www.trackingltclient.connection.HttpConnection;
import lt.evtelin.www.trackingltclient.networkTasks.params.IgnitionBlockParams;
import lt.evtelin.www.trackingltclient.networkTasks.response.IgnitionBlockResponse;
import lt.evtelin.www.trackingltclient.utils.Json;

class IgnitionBlockTask extends AsyncHttpTask<String, Void, IgnitionBlockResponse> {

    private static final String TAG = IgnitionBlockTask.class.getSimpleName();

    IgnitionBlockTask(Context context) {
        super(context);
    }

    @Override
    protected IgnitionBlockResponse doInBackground(String... strings) {

        // The task needs at least two params, in the order
        // NetworkTaskManager.changeIgnitionBlockStatus passes them: hardware id, then status. With
        // fewer, this line throws ArrayIndexOutOfBoundsException on the background thread.
        final IgnitionBlockParams data = new IgnitionBlockParams(strings[0], strings[1]);
        data.setPhoneId(App.getDeviceId(getContext()));

        HttpConnection connection = null;

        try {
            connection = new HttpConnection(Config.HTTP_BLOCK_TRACKER_IGNITION,
                    Json.fromObject(data));
            connection.addPhpSessId(getPrefsManager().getSessionId());
            connection.connect();
            httpResponse = connection.getHttpResponse();
            return Json.toObject(httpResponse.getResponse(), IgnitionBlockResponse.class);
        } catch (IOException e) {
            return new IgnitionBlockResponse(e);
        } finally {
            closeConnection(connection);
        }
    }
}
