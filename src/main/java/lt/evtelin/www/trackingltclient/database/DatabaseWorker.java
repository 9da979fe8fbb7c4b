/*
 * Runs a database job on AsyncTask's shared thread pool and hands its result to an optional
 * callback on the main thread. Subclasses implement the no-argument doInBackground. The
 * framework's overload calls it, logs any exception and passes null on instead.
 */
package lt.evtelin.www.trackingltclient.database;

import android.os.AsyncTask;
import android.util.Log;

public abstract class DatabaseWorker<Response> extends AsyncTask<Object, Void, Response> {

    private static final String TAG = DatabaseWorker.class.getSimpleName();

    public interface Callback<Response> {
        void onResponseReceived(Response response);
    }

    private final Callback<Response> callback;

    protected DatabaseWorker() {
        this(null);
    }

    protected DatabaseWorker(Callback<Response> callback) {
        this.callback = callback;
    }

    @Override
    protected Response doInBackground(Object[] params) {
        Response response = null;
        try {
            response = doInBackground();
        } catch (Exception e) {
            Log.e(TAG, "Database job failed", e);
        }
        return response;
    }

    @Override
    protected void onPostExecute(Response response) {
        // The no-argument constructor leaves callback null, and then the result is dropped.
        if (callback != null) {
            callback.onResponseReceived(response);
        }
    }

    public void execute() {
        // The thread pool executor lets several jobs run in parallel instead of queuing on
        // AsyncTask's serial default.
        executeOnExecutor(THREAD_POOL_EXECUTOR);
    }

    protected abstract Response doInBackground() throws Exception;
}
