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

    LogoutTask(Context context) {
        super(context);
    }

    @Override
    protected LogoutResponse doInBackground(String... params) {

        final PrefsManager prefsManager = getPrefsManager();

        final LogoutParams data = new LogoutParams();
        data.setApplicationId("lt.evtelin.www.trackingltclient");
        data.setPhoneId(App.getDeviceId(getContext()));
        data.setUserId(prefsManager.getUserId());

        HttpConnection connection = null;

        try {
            connection = new HttpConnection(Config.HTTP_LOGOUT,
                    Json.fromObject(data));
            connection.addPhpSessId(prefsManager.getSessionId());
            connection.connect();
            return Json.toObject(connection.getHttpResponse().getResponse(), LogoutResponse.class);
        } catch (IOException e) {
            return new LogoutResponse(e);
        } finally {
            closeConnection(connection);
        }
    }
}
