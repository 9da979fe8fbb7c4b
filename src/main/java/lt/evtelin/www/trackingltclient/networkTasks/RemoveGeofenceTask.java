/*
 * Asks the server to delete a geofence on a background thread. The first Geofence passed to
 * execute is wrapped in RemoveGeofenceParams with the device id and posted as JSON with the stored
 * session id. The reply is parsed into a RemoveGeofenceResponse. An IOException produces an error
 * response instead of propagating, and the connection is closed on every path.
 */
package lt.evtelin.www.trackingltclient.networkTasks;

import android.content.Context;

import java.io.IOException;

import lt.evtelin.www.trackingltclient.App;
import lt.evtelin.www.trackingltclient.connection.AsyncHttpTask;
import lt.evtelin.www.trackingltclient.connection.HttpConnection;
import lt.evtelin.www.trackingltclient.database.dataObjects.Geofence;
import lt.evtelin.www.trackingltclient.networkTasks.params.RemoveGeofenceParams;
import lt.evtelin.www.trackingltclient.networkTasks.response.RemoveGeofenceResponse;
import lt.evtelin.www.trackingltclient.utils.Json;

class RemoveGeofenceTask extends AsyncHttpTask<Geofence, Void, RemoveGeofenceResponse> {

    private static final String TAG = RemoveGeofenceTask.class.getSimpleName();

    RemoveGeofenceTask(Context context) {
        super(context);
    }

    @Override
    protected RemoveGeofenceResponse doInBackground(Geofence... geofences) {

        // Only geofences[0] is used. NetworkTaskManager.removeGeofence passes a one-element array;
        // a call with no geofence would throw here.
        final RemoveGeofenceParams data = new RemoveGeofenceParams(geofences[0]);
        data.setPhoneId(App.getDeviceId(getContext()));

        HttpConnection connection = null;

        try {
            connection = new HttpConnection(Config.HTTP_REMOVE_GEOFENCE,
                    Json.fromObject(data));
            connection.addPhpSessId(getPrefsManager().getSessionId());
            connection.connect();
            httpResponse = connection.getHttpResponse();
            return Json.toObject(httpResponse.getResponse(), RemoveGeofenceResponse.class);
        } catch (IOException e) {
            return new RemoveGeofenceResponse(e);
        } finally {
            closeConnection(connection);
        }
    }
}
