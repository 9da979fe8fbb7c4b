/*
 * Builds and posts a system notification when a tracked vehicle arrives at or leaves a geofence.
 * Tapping it opens MapActivity with the tracker hwid and geofence id as extras. Each call posts
 * under an id taken from the current time, so earlier alerts stay visible rather than being
 * replaced.
 */
package lt.evtelin.www.trackingltclient.utils;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v7.app.NotificationCompat;

import lt.evtelin.www.trackingltclient.R;
import lt.evtelin.www.trackingltclient.activities.MapActivity;
import lt.evtelin.www.trackingltclient.database.dataObjects.Geofence;

public class GeofenceNotifier {

    /**
     * Vibration pattern: wait 1000 ms, then vibrate for 1000 ms.
     */
    private static final long[] vibratePattern = new long[]{1000, 1000};

    private static Notification buildNotification(Context context, Geofence geofence) {
        // NEW_TASK allows starting the activity from a non-activity context, and CLEAR_TOP reuses
        // an existing MapActivity by clearing the activities above it instead of stacking another
        // copy.
        Intent intent = new Intent(context, MapActivity.class)
                .setAction("lt.evtelin.www.trackingltclient.ACTION_GEOFENCE")
                .putExtra("lt.evtelin.www.trackingltclient.EXTRA_HWID", geofence.getTrackerHwid())
                .putExtra("lt.evtelin.www.trackingltclient.EXTRA_GEOFENCE_ID", geofence.getGeofenceId())
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        int titleResId;
        // Any type other than ARRIVE gets the leave title.
        if (geofence.getType() == Geofence.Type.ARRIVE) {
            titleResId = R.string.text_arrive_geofence;
        } else {
            titleResId = R.string.text_leave_geofence;
        }
        // Lights flash green, 300 ms on and 1000 ms off. The PendingIntent request code is the
        // geofence id cast to int, so different geofences get separate intents, while
        // FLAG_UPDATE_CURRENT refreshes the extras when the same id repeats.
        return new NotificationCompat.Builder(context)
                .setAutoCancel(true)
                .setContentTitle(context.getString(titleResId))
                .setContentText(geofence.getVehicleLicence())
                .setContentInfo(geofence.getCity())
                .setSmallIcon(R.drawable.ic_geofence)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setVibrate(vibratePattern)
                .setLights(Color.GREEN, 300, 1000)
                .setCategory(Notification.CATEGORY_EVENT)
                .setPriority(Notification.PRIORITY_HIGH)
                .setGroup("geofences")
                .setGroupSummary(true)
                .setContentIntent(PendingIntent.getActivity(context, (int) geofence.getGeofenceId(), intent, PendingIntent.FLAG_UPDATE_CURRENT))
                .build();
    }

    private static int currentTimeId() {
        // The int cast keeps only the low 32 bits of the milliseconds, so the id can be negative
        // and repeats about every 49.7 days; two posts in the same millisecond share an id, and
        // the second replaces the first.
        return (int) System.currentTimeMillis();
    }

    private static void show(Context context, Notification notification) {
        if (notification != null) {
            NotificationManagerCompat.from(context).notify(currentTimeId(), notification);
        }
    }

    public static void showGeofenceNotification(Context context, Geofence geofence) {
        show(context, buildNotification(context, geofence));
    }
}
