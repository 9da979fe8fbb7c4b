/*
 * Handles incoming push data messages unless the stored session id is the literal "expired". A
 * message whose "type" entry is "geofence" has its objectId and eventId read, and the matching
 * geofence is fetched asynchronously through DatabaseUtils. A found geofence is shown as a
 * notification, marked inactive and then announced by a local broadcast. Each step runs inside the
 * previous step's callback, so the order notify, deactivate, broadcast is fixed, and nothing
 * happens when either id is missing or no geofence comes back.
 */
package lt.evtelin.www.trackingltclient.firebase;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import lt.evtelin.www.trackingltclient.database.DatabaseUtils;
import lt.evtelin.www.trackingltclient.database.DatabaseWorker;
import lt.evtelin.www.trackingltclient.database.dataObjects.Geofence;
import lt.evtelin.www.trackingltclient.utils.BearingParser;
import lt.evtelin.www.trackingltclient.utils.GeofenceNotifier;
import lt.evtelin.www.trackingltclient.utils.PrefsManager;

public class FirebasePushNotificationService extends FirebaseMessagingService {
    private final static String TAG = FirebasePushNotificationService.class.getSimpleName();
    /**
     * Key in the message data whose value selects the handling; only "geofence" is acted on, and
     * other types are dropped without any action.
     */
    private static final  String NOTIFICATION_TYPE = "type";

    @Override
    public void onMessageReceived(RemoteMessage msg) {
        Map<String, String> data = msg.getData();
        // A session id equal to "expired" suppresses all handling, whatever the message holds.
        boolean expired = PrefsManager.getInstance(this).getSessionId().equals("expired");

        // Null or empty data carries no type, so it is skipped before any lookup.
        if (!expired && data != null && data.size() != 0) {
            if ("geofence".equals(data.get(NOTIFICATION_TYPE))) {
                getGeofence(data);
            }
        }
    }

    private void getGeofence(Map<String, String> data) {
        // -1 marks an id not yet found; entries with other keys fall through the switch untouched.
        long eventId = -1;
        long objectId = -1;

        for (Map.Entry<String, String> entry : data.entrySet()) {
            switch (entry.getKey()) {
                case "objectId":
                    objectId = BearingParser.parseLong(entry.getValue());
                    break;
                case "eventId":
                    eventId = BearingParser.parseLong(entry.getValue());
                    break;
            }
        }

        // Both ids are needed for the lookup, and a parsed value of -1 counts as missing too, so
        // an id of -1 can never be looked up.
        if (objectId != -1 && eventId != -1) {
            DatabaseUtils.getGeofence(objectId, eventId, new DatabaseWorker.Callback<Geofence>() {
                @Override
                public void onResponseReceived(Geofence geofence) {
                    // When the lookup yields null, nothing is shown or changed.
                    if (geofence != null) {
                        showNotificationAndMakeInactive(geofence);
                    }
                }
            });
        }
    }

    private void showNotificationAndMakeInactive(final Geofence geofence) {
        GeofenceNotifier.showGeofenceNotification(this, geofence);
        // The geofence is marked inactive after it is shown, and once the update has run,
        // listeners are told through a local broadcast holding the tracker hwid and geofence id.
        DatabaseUtils.setGeofenceInactive(geofence.getObjectId(), geofence.getEventId(), new DatabaseWorker.Callback<Boolean>() {
            @Override
            public void onResponseReceived(Boolean updated) {
                LocalBroadcastManager manager = LocalBroadcastManager.getInstance(FirebasePushNotificationService.this);
                manager.sendBroadcast(
                        new Intent("lt.evtelin.www.trackingltclient.ACTION_GEOFENCE")
                                .putExtra("lt.evtelin.www.trackingltclient.EXTRA_HWID", geofence.getTrackerHwid())
                                .putExtra("lt.evtelin.www.trackingltclient.EXTRA_GEOFENCE_ID", geofence.getGeofenceId())
                );
            }
        });
    }
}
