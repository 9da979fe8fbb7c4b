/*
 * Process-wide singleton around one Google Analytics tracker built from the app_tracker XML
 * configuration. getInstance creates it on the first call, and callers then send screen views or
 * category/action events through synchronized methods.
 */
package lt.evtelin.www.trackingltclient;

import android.annotation.SuppressLint;
import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public final class AnalyticsTracker {

    @SuppressLint("StaticFieldLeak")
    private static AnalyticsTracker instance;

    private Tracker tracker;

    public static synchronized AnalyticsTracker getInstance(Context context) {
        if (instance == null) {
            // Only the first caller's context is used to build the tracker; later calls return the
            // same instance whatever context they pass.
            instance = new AnalyticsTracker(context);
        }
        return instance;
    }

    private AnalyticsTracker(Context context) {
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
        tracker = analytics.newTracker(R.xml.app_tracker);
    }

    private synchronized Tracker getTracker() {
        return tracker;
    }

    public synchronized void sendScreenView(String name) {
        Tracker tracker = getTracker();
        // The screen name is set on the shared tracker, so it also applies to later hits sent from
        // this tracker.
        tracker.setScreenName(name);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    public synchronized void sendEvent(String category, String action) {
        getTracker().send(new HitBuilders.EventBuilder().setCategory(category)
                .setAction(action).build());
    }
}
