/*
 * Registers a Firebase token with the server on a background thread. The token from execute and
 * the device id go into SetFirebaseTokenParams, which is posted as JSON with the stored session
 * id. The reply is parsed into a SetFirebaseTokenResponse. An IOException becomes an error
 * response, and the connection is always closed.
 */
package lt.evtelin.www.trackingltclient.networkTasks;

import android.content.Context;

import java.io.IOException;

import lt.evtelin.www.trackingltclient.App;
import lt.evtelin.www.trackingltclient.connection.AsyncHttpTask;
import lt.evtelin.www.trackingltclient.connection.HttpConnection;
import lt.evtelin.www.trackingltclient.networkTasks.params.SetFirebaseTokenParams;
import lt.evtelin.www.trackingltclient.networkTasks.response.SetFirebaseTokenResponse;
import lt.evtelin.www.trackingltclient.utils.Json;

class SetFirebaseTokenTask extends AsyncHttpTask<String, Void, SetFirebaseTokenResponse> {

    private static final String TAG = SetFirebaseTokenTask.class.getSimpleName();

    SetFirebaseTokenTask(Context context) {
        super(context);
    }

    @Override
    protected SetFirebaseTokenResponse doInBackground(String... strings) {

        final SetFirebaseTokenParams data = new SetFirebaseTokenParams();
        data.setPhoneId(App.getDeviceId(getContext()));
        // The token is taken from the caller rather than read from FirebaseInstanceId as LoginTask
        // does. Only strings[0] is read.
        data.setGcmId(strings[0]);

        HttpConnection connection = null;

        try {
            connection = new HttpConnection(Config.HTTP_SET_FIREBASE_TOKEN,
                    Json.fromObject(data));
            // The stored session id is read on the background thread while the request is built,
            // not when the task is created.
            connection.addPhpSessId(getPrefsManager().getSessionId());
            connection.connect();
            httpResponse = connection.getHttpResponse();
            return Json.toObject(httpResponse.getResponse(), SetFirebaseTokenResponse.class);
        } catch (IOException e) {
            return new SetFirebaseTokenResponse(e);
        } finally {
            closeConnection(connection);
        }
    }
}
