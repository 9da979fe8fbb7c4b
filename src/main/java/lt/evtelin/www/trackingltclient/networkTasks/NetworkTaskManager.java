/*
 * Starts each kind of server request as its own background task and allows at most one task of
 * each kind at a time. Each public method keeps its task in a static field. If the field is empty,
 * the method builds a task whose onResponseReceived override clears the field again, sets the
 * listener and executes the task. Otherwise it only swaps in the new listener. A task already in
 * FINISHED state is passed to onResponseReceived at once, which empties the field so the next call
 * starts a new request. The fields are not synchronized, and AsyncTask.execute must be called on
 * the main thread.
 */
package lt.evtelin.www.trackingltclient.networkTasks;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import lt.evtelin.www.trackingltclient.connection.HttpResponseListener;
import lt.evtelin.www.trackingltclient.database.dataObjects.Geofence;
import lt.evtelin.www.trackingltclient.directions.model.DirectionsRequest;
import lt.evtelin.www.trackingltclient.directions.model.DirectionsResult;
import lt.evtelin.www.trackingltclient.networkTasks.response.GetRouteResponse;
import lt.evtelin.www.trackingltclient.networkTasks.response.GetTrackerInfoResponse;
import lt.evtelin.www.trackingltclient.networkTasks.response.GetTrackersResponse;
import lt.evtelin.www.trackingltclient.networkTasks.response.IgnitionBlockResponse;
import lt.evtelin.www.trackingltclient.networkTasks.response.LoginResponse;
import lt.evtelin.www.trackingltclient.networkTasks.response.RemoveGeofenceResponse;
import lt.evtelin.www.trackingltclient.networkTasks.response.SetFirebaseTokenResponse;
import lt.evtelin.www.trackingltclient.networkTasks.response.SetGeofenceResponse;

/**
 * Each static field keeps a task, and with it the Context the task was built with, until that
 * task's onResponseReceived runs. The lint warning about this is suppressed here.
 */
@SuppressLint("StaticFieldLeak")
public class NetworkTaskManager {

    private static LoginTask loginTask = null;
    private static LogoutTask logoutTask = null;
    private static GetTrackersTask getTrackersTask = null;
    private static GetTrackerInfoTask getTrackerInfoTask = null;
    private static GetRouteTask getRouteTask = null;
    private static GetDirectionsTask getDirectionsTask = null;
    private static IgnitionBlockTask ignitionBlockTask = null;
    private static SetGeofenceTask setGeofenceTask = null;
    private static RemoveGeofenceTask removeGeofenceTask = null;
    private static SetFirebaseTokenTask setFirebaseTokenTask = null;

    /**
     * Example: a first call with listener A starts a request. A second call with listener B while
     * it runs only replaces A with B, so only B hears the result, and the second name and password
     * are never sent. The same holds for every method below.
     */
    public static void login(Context context, String name, String pass, HttpResponseListener<LoginResponse> listener) {
        if (loginTask == null) {
            // The anonymous subclass frees the slot: clearing loginTask after the normal handling
            // lets the next login start a new request.
            loginTask = new LoginTask(context) {
                @Override
                public void onResponseReceived() {
                    super.onResponseReceived();
                    loginTask = null;
                }
            };
            loginTask.setHttpResponseListener(listener);
            loginTask.execute(name, pass);
        } else {
            loginTask.setHttpResponseListener(listener);
        }

        // This branch is reached when a task from an earlier call has finished its background work
        // but its onResponseReceived has not yet cleared the field. Calling it here runs that
        // handling with the listener just set and frees the slot.
        if (loginTask.getStatus() == AsyncTask.Status.FINISHED) {
            loginTask.onResponseReceived();
        }
    }

    /**
     * No listener is set on this task, and the method offers none to the caller. A second call
     * while a logout is pending starts nothing.
     */
    public static void logout(Context context) {
        if (logoutTask == null) {
            // LogoutTask reads the user and session ids in its constructor, so they are taken when
            // this call is made, not when the request runs.
            logoutTask = new LogoutTask(context) {
                @Override
                public void onResponseReceived() {
                    super.onResponseReceived();
                    logoutTask = null;
                }
            };
            logoutTask.execute();
        }

        if (logoutTask.getStatus() == AsyncTask.Status.FINISHED) {
            logoutTask.onResponseReceived();
        }
    }

    /**
     * Same single-task pattern as login. execute gets no arguments because GetTrackersTask sends
     * only the device id.
     */
    public static void startGetTrackersTask(Context context, HttpResponseListener<GetTrackersResponse> listener) {
        if (getTrackersTask == null) {
            getTrackersTask = new GetTrackersTask(context) {
                @Override
                public void onResponseReceived() {
                    super.onResponseReceived();
                    getTrackersTask = null;
                }
            };
            getTrackersTask.setHttpResponseListener(listener);
            getTrackersTask.execute();
        } else {
            getTrackersTask.setHttpResponseListener(listener);
        }

        if (getTrackersTask.getStatus() == AsyncTask.Status.FINISHED) {
            getTrackersTask.onResponseReceived();
        }
    }

    /**
     * Passes hardware id, start time and end time as three params in that order. While a route
     * request is pending, a call for another tracker or period only takes over its listener.
     */
    public static void getRoute(Context context, String hwid, String fromTime, String untilTime, HttpResponseListener<GetRouteResponse> listener) {
        if (getRouteTask == null) {
            getRouteTask = new GetRouteTask(context) {
                @Override
                public void onResponseReceived() {
                    super.onResponseReceived();
                    getRouteTask = null;
                }
            };
            getRouteTask.setHttpResponseListener(listener);
            getRouteTask.execute(hwid, fromTime, untilTime);
        } else {
            getRouteTask.setHttpResponseListener(listener);
        }

        if (getRouteTask.getStatus() == AsyncTask.Status.FINISHED) {
            getRouteTask.onResponseReceived();
        }
    }

    /**
     * Same pattern: if a tracker-info task is still pending, the hwid of a later call is dropped.
     */
    public static void getTrackerInfo(Context context, String hwid, HttpResponseListener<GetTrackerInfoResponse> listener) {
        if (getTrackerInfoTask == null) {
            getTrackerInfoTask = new GetTrackerInfoTask(context) {
                @Override
                public void onResponseReceived() {
                    super.onResponseReceived();
                    getTrackerInfoTask = null;
                }
            };
            getTrackerInfoTask.setHttpResponseListener(listener);
            getTrackerInfoTask.execute(hwid);
        } else {
            getTrackerInfoTask.setHttpResponseListener(listener);
        }

        if (getTrackerInfoTask.getStatus() == AsyncTask.Status.FINISHED) {
            getTrackerInfoTask.onResponseReceived();
        }
    }

    /**
     * IgnitionBlockTask reads hwid and status as its first two params, so the order here must
     * match.
     */
    public static void changeIgnitionBlockStatus(Context context, String hwid, String status, HttpResponseListener<IgnitionBlockResponse> listener) {
        if (ignitionBlockTask == null) {
            ignitionBlockTask = new IgnitionBlockTask(context) {
                @Override
                public void onResponseReceived() {
                    super.onResponseReceived();
                    ignitionBlockTask = null;
                }
            };
            ignitionBlockTask.setHttpResponseListener(listener);
            ignitionBlockTask.execute(hwid, status);
        } else {
            ignitionBlockTask.setHttpResponseListener(listener);
        }

        if (ignitionBlockTask.getStatus() == AsyncTask.Status.FINISHED) {
            ignitionBlockTask.onResponseReceived();
        }
    }

    public static void getDirections(Context context, DirectionsRequest directionsRequest, HttpResponseListener<DirectionsResult> listener) {
        if (getDirectionsTask == null) {
            getDirectionsTask = new GetDirectionsTask(context) {
                @Override
                public void onResponseReceived() {
                    super.onResponseReceived();
                    getDirectionsTask = null;
                }
            };
            getDirectionsTask.setHttpResponseListener(listener);
            // The request is passed as a one-element array. A pending directions task keeps its
            // original request and only gets the new listener.
            getDirectionsTask.execute(new DirectionsRequest[]{directionsRequest});
        } else {
            getDirectionsTask.setHttpResponseListener(listener);
        }

        if (getDirectionsTask.getStatus() == AsyncTask.Status.FINISHED) {
            getDirectionsTask.onResponseReceived();
        }
    }

    public static void newGeofence(Context context, Geofence geofence, HttpResponseListener<SetGeofenceResponse> listener) {
        if (setGeofenceTask == null) {
            setGeofenceTask = new SetGeofenceTask(context) {
                @Override
                public void onResponseReceived() {
                    super.onResponseReceived();
                    setGeofenceTask = null;
                }
            };
            setGeofenceTask.setHttpResponseListener(listener);
            // Passed as a one-element array of varargs params. While one is pending, a later
            // geofence is not sent.
            setGeofenceTask.execute(new Geofence[]{geofence});
        } else {
            setGeofenceTask.setHttpResponseListener(listener);
        }

        if (setGeofenceTask.getStatus() == AsyncTask.Status.FINISHED) {
            setGeofenceTask.onResponseReceived();
        }
    }

    public static void removeGeofence(Context context, Geofence geofence, HttpResponseListener<RemoveGeofenceResponse> listener) {
        if (removeGeofenceTask == null) {
            removeGeofenceTask = new RemoveGeofenceTask(context) {
                @Override
                public void onResponseReceived() {
                    super.onResponseReceived();
                    removeGeofenceTask = null;
                }
            };
            removeGeofenceTask.setHttpResponseListener(listener);
            // RemoveGeofenceTask reads only geofences[0], so only this geofence is sent for
            // removal.
            removeGeofenceTask.execute(new Geofence[]{geofence});
        } else {
            removeGeofenceTask.setHttpResponseListener(listener);
        }

        if (removeGeofenceTask.getStatus() == AsyncTask.Status.FINISHED) {
            removeGeofenceTask.onResponseReceived();
        }
    }

    public static void setFirebaseToken(Context context, String token, HttpResponseListener<SetFirebaseTokenResponse> listener) {
        if (setFirebaseTokenTask == null) {
            setFirebaseTokenTask = new SetFirebaseTokenTask(context) {
                @Override
                public void onResponseReceived() {
                    super.onResponseReceived();
                    setFirebaseTokenTask = null;
                }
            };
            setFirebaseTokenTask.setHttpResponseListener(listener);
            // The token given here is the one sent. A newer token passed while this task is
            // pending is dropped.
            setFirebaseTokenTask.execute(token);
        } else {
            setFirebaseTokenTask.setHttpResponseListener(listener);
        }
        if (setFirebaseTokenTask.getStatus() == AsyncTask.Status.FINISHED) {
            setFirebaseTokenTask.onResponseReceived();
        }
    }

    /**
     * Returns true from the moment an ignition task is created until its onResponseReceived clears
     * the field. This includes the gap after the background work has finished but before that
     * handling has run.
     */
    public static boolean isIgnitionTaskRunning() {
        return ignitionBlockTask != null;
    }
}
