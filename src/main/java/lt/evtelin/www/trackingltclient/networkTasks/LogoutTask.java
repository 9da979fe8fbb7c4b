/*
 * Logs the device out on the server. The application id, device id, user id and session id are all
 * captured in the constructor. The background step only posts the prepared LogoutParams as JSON
 * with that captured session id and parses the reply into a LogoutResponse. An IOException becomes
 * an error response, and the connection is always closed.
 */
package lt.evtelin.www.trackingltclient.networkTasks;

import android.content.Context;

import java.io.IOException;

import lt.evtelin.www.trackingltclient.App;
import lt.evtelin.www.trackingltclient.connection.AsyncHttpTask;
import lt.evtelin.www.trackingltclient.connection.HttpConnection;
import lt.evtelin.www.trackingltclient.networkTasks.params.LogoutParams;
import lt.evtelin.www.trackingltclient.networkTasks.response.LogoutResponse;
import lt.evtelin.www.trackingltclient.utils.Json;
import lt.evtelin.www.trackingltclient.utils.PrefsManager;

class LogoutTask extends AsyncHttpTask<String, Void, LogoutResponse> {

    private static final String TAG = LogoutTask.class.getSimpleName();

    private final LogoutParams data = new LogoutParams();
    /**
     * This is kept apart from data because it is sent through addPhpSessId rather than in the JSON
     * body.
     */
    private final String sessionId;

    LogoutTask(Context context) {
        super(context);
        // Read here, on the caller's thread, before LoginActivity.logout resets the stored session.
        final PrefsManager prefsManager = getPrefsManager();
        data.setApplicationId("lt.evtelin.www.trackingltclient");
        data.setPhoneId(App.getDeviceId(getContext()));
        data.setUserId(prefsManager.getUserId());
        sessionId = prefsManager.getSessionId();
    }

    @Override
    protected LogoutResponse doInBackground(String... params) {

        HttpConnection connection = null;

        try {
            connection = new HttpConnection(Config.HTTP_LOGOUT,
                    Json.fromObject(data));
            connection.addPhpSessId(sessionId);
            connection.connect();
            // Unlike the sibling tasks, this task does not store the response in the inherited
            // httpResponse field.
            return Json.toObject(connection.getHttpResponse().getResponse(), LogoutResponse.class);
        } catch (IOException e) {
            return new LogoutResponse(e);
        } finally {
            closeConnection(connection);
        }
    }
}
