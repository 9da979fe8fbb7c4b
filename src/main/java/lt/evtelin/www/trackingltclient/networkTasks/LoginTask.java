/*
 * Logs in on a background thread. The user name, the md5Hex form of the password from
 * CryptoHelper, the device id and the current Firebase instance token are sent as JSON, and the
 * reply is parsed into a LoginResponse. An IOException yields an error response, and the
 * connection is closed whatever happens.
 */
package lt.evtelin.www.trackingltclient.networkTasks;

import android.content.Context;

import com.google.firebase.iid.FirebaseInstanceId;

import java.io.IOException;

import lt.evtelin.www.trackingltclient.App;
import lt.evtelin.www.trackingltclient.connection.AsyncHttpTask;
import lt.evtelin.www.trackingltclient.connection.HttpConnection;
import lt.evtelin.www.trackingltclient.networkTasks.params.LoginParams;
import lt.evtelin.www.trackingltclient.networkTasks.response.LoginResponse;
import lt.evtelin.www.trackingltclient.utils.CryptoHelper;
import lt.evtelin.www.trackingltclient.utils.Json;

class LoginTask extends AsyncHttpTask<String, Void, LoginResponse> {

    private static final String TAG = LoginTask.class.getSimpleName();

    LoginTask(Context context) {
        super(context);
    }

    @Override
    protected LoginResponse doInBackground(String... strings) {

        final CryptoHelper cryptoHelper = new CryptoHelper();
        final LoginParams data = new LoginParams();
        data.setUser(strings[0]);
        // Params must be the name, then the password. The raw password in strings[1] is never put
        // into the request; only its md5Hex output is.
        data.setPass(cryptoHelper.md5Hex(strings[1]));
        data.setPhoneId(App.getDeviceId(getContext()));
        data.setGcmId(FirebaseInstanceId.getInstance().getToken());

        HttpConnection connection = null;

        try {
            // No session id is attached here, unlike the other tasks in this package.
            connection = new HttpConnection(Config.HTTP_LOGIN,
                    Json.fromObject(data));
            connection.connect();
            httpResponse = connection.getHttpResponse();
            return Json.toObject(httpResponse.getResponse(), LoginResponse.class);
        } catch (IOException e) {
            return new LoginResponse(e);
        } finally {
            closeConnection(connection);
        }
    }
}
