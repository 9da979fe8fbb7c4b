/*
 * Runs the deletion of inactive geofences on a worker thread when the weekly alarm broadcast
 * arrives, and keeps the broadcast open until the deletion ends.
 */
package lt.evtelin.www.trackingltclient.alarms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import lt.evtelin.www.trackingltclient.database.DatabaseUtils;

/**
 * Receives the weekly alarm and deletes the geofences flagged inactive, off the main thread.
 */
public class CleanupReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // goAsync keeps the broadcast pending after onReceive returns, so the worker thread can
        // finish first.
        final PendingResult result = goAsync();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    DatabaseUtils.removeInactiveGeofences();
                } finally {
                    // Called in finally, so a failing deletion still ends the broadcast.
                    result.finish();
                }
            }
        }).start();
    }
}
