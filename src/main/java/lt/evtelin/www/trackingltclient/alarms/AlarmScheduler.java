package lt.evtelin.www.trackingltclient.alarms;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Builds the PendingIntent of the weekly clean-up alarm.
 */
public final class AlarmScheduler {

    /**
     * Paired with request code 0, this action makes every call refer to the same PendingIntent.
     */
    public static final String ACTION_WEEKLY_CLEANUP =
            "lt.evtelin.www.trackingltclient.ACTION_WEEKLY_CLEANUP";

    /**
     * Same target, action, request code and flags on every call, so scheduling again replaces the
     * previous alarm.
     */
    public static PendingIntent getPendingIntent(Context context) {
        Intent intent = new Intent(context, CleanupReceiver.class).setAction(ACTION_WEEKLY_CLEANUP);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        // FLAG_IMMUTABLE exists only from API 23, and from API 31 every PendingIntent must be
        // created with a mutability flag.
        if (Build.VERSION.SDK_INT >= 23) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.getBroadcast(context, 0, intent, flags);
    }
}
