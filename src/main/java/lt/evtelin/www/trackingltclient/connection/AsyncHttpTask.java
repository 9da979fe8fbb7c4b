/*
 * Runs HTTP work as an Android AsyncTask and turns each finished result into one callback. On the
 * main thread, onPostExecute stores the result and saves any new PHP session id from httpResponse
 * into PrefsManager. It then maps the result to an HttpError and calls the listener's success or
 * failure method. Subclasses do the background request, can fill the protected httpResponse, and
 * use closeConnection to release a BaseHttpConnection.
 */
package lt.evtelin.www.trackingltclient.connection;

import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.Nullable;

import lt.evtelin.www.trackingltclient.directions.model.DirectionsResult;
import lt.evtelin.www.trackingltclient.networkTasks.response.BaseResponse;
import lt.evtelin.www.trackingltclient.utils.PrefsManager;

public abstract class AsyncHttpTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    private static final String TAG = AsyncHttpTask.class.getSimpleName();

    protected static final long MAX_CACHE_TIME = 2 * 60000; // 2 minutes

    private HttpResponseListener<Result> httpResponseListener;
    protected HttpResponse httpResponse;

    private HttpError httpError = null;
    private PrefsManager prefsManager;
    private Context context;
    private Result result;

    public AsyncHttpTask(Context context) {
        this.context = context;
        this.prefsManager = PrefsManager.getInstance(context);
    }

    /**
     * The order matters: parseError must set httpError before onResponseReceived reads it to pick
     * the callback.
     */
    @Override
    protected void onPostExecute(Result result) {
        this.result = result;
        refreshPhpSessId();
        parseError();
        onResponseReceived();
    }

    protected Context getContext() {
        return context;
    }

    protected PrefsManager getPrefsManager() {
        return prefsManager;
    }

    /**
     * Accepts null, and leaves a connection that never connected alone.
     */
    protected void closeConnection(@Nullable BaseHttpConnection httpConnection) {
        if (httpConnection != null && httpConnection.isConnected()) {
            httpConnection.disconnect();
        }
    }

    /**
     * HttpResponse keeps "expired" when the server sent no Set-Cookie header, so only a freshly
     * issued id replaces the stored one.
     */
    private void refreshPhpSessId() {
        if (httpResponse != null && httpResponse.getPhpSessId() != null && !httpResponse.getPhpSessId().equals("expired")) {
            prefsManager.setSessionId(httpResponse.getPhpSessId());
        }
    }

    /**
     * An exception on a BaseResponse wins over its message code. A code other than 10 goes through
     * fromServerResponse, which yields null for codes outside 0 to 4, so such codes still count as
     * success. A DirectionsResult status other than OK becomes the constant named DIRECTIONS_ plus
     * the status text, e.g. a status printing ZERO_RESULTS gives DIRECTIONS_ZERO_RESULTS. Any
     * other result type never yields an error.
     */
    private void parseError() {
        if (result instanceof BaseResponse) {
            BaseResponse response = (BaseResponse) result;
            if (response.getException() != null) {
                httpError = HttpError.fromException(response.getException());
            } else if (response.getMessage() != 10) {
                httpError = HttpError.fromServerResponse(response.getMessage());
            }
        } else if (result instanceof DirectionsResult) {
            DirectionsResult response = (DirectionsResult) result;
            if (response.getStatus() != DirectionsResult.Status.OK) {
                httpError = HttpError.valueOf("DIRECTIONS_" + response.getStatus().toString());
            }
        }
    }

    public void onResponseReceived() {
        if (httpResponseListener != null) {
            if (httpError == null){
                httpResponseListener.onRequestSuccessful(result);
            } else {
                httpResponseListener.onRequestFailed(httpError);
            }
        }
    }

    public void setHttpResponseListener(HttpResponseListener<Result> httpResponseListener) {
        this.httpResponseListener = httpResponseListener;
    }

}
