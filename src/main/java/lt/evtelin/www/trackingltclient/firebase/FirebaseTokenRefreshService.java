/*
 * Reacts to a new messaging token by clearing the persisted sent flag and, unless the session id
 * is "expired", uploading the token through NetworkTaskManager. The flag becomes true only when
 * the upload reports success, so it stays false after a failure or while the session is expired.
 */
package lt.evtelin.www.trackingltclient.firebase;

import android.support.annotation.NonNull;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import lt.evtelin.www.trackingltclient.connection.HttpError;
import lt.evtelin.www.trackingltclient.connection.HttpResponseListener;
import lt.evtelin.www.trackingltclient.networkTasks.NetworkTaskManager;
import lt.evtelin.www.trackingltclient.networkTasks.response.SetFirebaseTokenResponse;
import lt.evtelin.www.trackingltclient.utils.PrefsManager;

public class FirebaseTokenRefreshService extends FirebaseInstanceIdService {
    private final static  String TAG = FirebaseTokenRefreshService.class.getSimpleName();

    @Override
    public void onTokenRefresh() {
        String token = FirebaseInstanceId.getInstance().getToken();
        PrefsManager prefs = PrefsManager.getInstance(this);
        // Cleared before the session check, so an expired session leaves the flag false and the
        // new token unsent.
        prefs.setGcmSent(false);

        if (!prefs.getSessionId().equals("expired")){
            refreshToken(token);
        }
    }

    private void refreshToken(String token) {
        final  PrefsManager prefsManager = PrefsManager.getInstance(this);

        NetworkTaskManager.setFirebaseToken(this, token, new HttpResponseListener<SetFirebaseTokenResponse>() {
            @Override
            public void onRequestSuccessful(@NonNull SetFirebaseTokenResponse response) {
                prefsManager.setGcmSent(true);
            }

            @Override
            public void onRequestFailed(@NonNull HttpError error) {
                // Failure sets the flag false explicitly, matching the state already set in
                // onTokenRefresh.
                prefsManager.setGcmSent(false);
            }

        });
    }
}
