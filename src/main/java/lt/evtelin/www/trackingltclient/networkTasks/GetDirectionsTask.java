/*
 * Background task that fetches directions: it builds a URL from the first request, connects, and
 * parses the response body as JSON into a DirectionsResult.
 */
package lt.evtelin.www.trackingltclient.networkTasks;

import android.content.Context;
import android.util.Log;

import java.io.IOException;

import lt.evtelin.www.trackingltclient.connection.AsyncHttpTask;
import lt.evtelin.www.trackingltclient.connection.HttpConnection;
import lt.evtelin.www.trackingltclient.directions.DirectionsUrlBuilder;
import lt.evtelin.www.trackingltclient.directions.model.DirectionsRequest;
import lt.evtelin.www.trackingltclient.directions.model.DirectionsResult;

import org.json.JSONException;
import org.json.JSONObject;

class GetDirectionsTask extends AsyncHttpTask<DirectionsRequest, Void, DirectionsResult> {
    private static final String TAG = GetDirectionsTask.class.getSimpleName();


    GetDirectionsTask(Context context) {
        super(context);
    }

    @Override
    protected DirectionsResult doInBackground(DirectionsRequest... params) {
        HttpConnection connection = null;
        try {
            connection = new HttpConnection(DirectionsUrlBuilder.buildUrl(params[0]));
            connection.connect();
            return new DirectionsResult(new JSONObject(connection.getHttpResponse().getResponse()));
        } catch (IOException e) {
            // IO and JSON errors are only logged; the task then returns null, so callers must
            // treat null as failure.
            Log.e(TAG, "Error creating HttpConnection", e);
        } catch (JSONException e) {
            Log.e(TAG, "Error converting directions response to JSON", e);
        } finally {
            // Runs on success and on either error, so the connection is handed back for closing in
            // every path.
            closeConnection(connection);
        }
        return null;
    }

}
