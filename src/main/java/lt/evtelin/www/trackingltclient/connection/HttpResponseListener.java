/*
 * Callback pair for AsyncHttpTask; each dispatch calls exactly one method, on the main thread.
 */
package lt.evtelin.www.trackingltclient.connection;

import android.support.annotation.NonNull;

public interface HttpResponseListener<Response> {

    void onRequestSuccessful(@NonNull Response response);

    void onRequestFailed(@NonNull HttpError httpError);

}
