/*
 * Sends one geofence to the server on a background thread and turns the reply into a
 * SetGeofenceResponse. The geofence is wrapped in SetGeofenceParams together with this device's
 * id, serialized to JSON and posted to Config.HTTP_SET_GEOFENCE with the stored session id. The
 * raw reply is kept in the inherited httpResponse field before it is parsed.
 */
package lt.evtelin.www.trackingltclient.networkTasks;

import android.content.Context;

import java.io.IOException;

import lt.evtelin.www.trackingltclient.App;
import lt.evtelin.www.trackingltclient.connection.AsyncHttpTask;
import lt.evtelin.www.trackingltclient.connection.HttpConnection;
import lt.evtelin.www.trackingltclient.database.dataObjects.Geofence;
import lt.evtelin.www.trackingltclient.networkTasks.params.SetGeofenceParams;
import lt.evtelin.www.trackingltclient.networkTasks.response.SetGeofenceResponse;
import lt.evtelin.www.trackingltclient.utils.Json;

class SetGeofenceTask extends AsyncHttpTask<Geofence, Void, SetGeofenceResponse> {

    private static final String TAG = SetGeofenceTask.class.getSimpleName();

    SetGeofenceTask(Context context) {
        super(context);
    }

    @Override
    protected SetGeofenceResponse doInBackground(Geofence... params) {
        HttpConnection connection = null;
        SetGeofenceResponse response;

        try {
            // Only the first geofence passed to execute is sent; any further arguments are not
            // read.
            SetGeofenceParams requestParams = new SetGeofenceParams(params[0]);
            requestParams.setPhoneId(App.getDeviceId(getContext()));

            connection = new HttpConnection(Config.HTTP_SET_GEOFENCE,
                    Json.fromObject(requestParams));
            // When no session id has been stored, PrefsManager returns "expired", so the request
            // still goes out carrying that value.
            connection.addPhpSessId(getPrefsManager().getSessionId());

            connection.connect();
            httpResponse = connection.getHttpResponse();
            response = Json.toObject(httpResponse.getResponse(), SetGeofenceResponse.class);
        } catch (IOException e) {
            // An I/O failure is not thrown to the caller; it travels inside the response object so
            // the result handler can inspect it.
            response = new SetGeofenceResponse(e);
        } finally {
            // Runs on both success and failure, so the connection is released either way;
            // connection is still null here if the HttpConnection constructor threw.
            closeConnection(connection);
        }
        return response;
    }
}
