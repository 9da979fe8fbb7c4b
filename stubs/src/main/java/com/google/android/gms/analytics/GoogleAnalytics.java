// Stand-in for Google Play services' com.google.android.gms.analytics.GoogleAnalytics: nothing is sent anywhere;
// the hits its trackers send are kept, in order, for a run or test to read (getHits).
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private final List<Map<String, String>> hits = new CopyOnWriteArrayList<>();

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /** configResId names the tracker's XML configuration; the stand-in does not read it. */
    public Tracker newTracker(int configResId) {
        return new Tracker(this);
    }

    public List<Map<String, String>> getHits() {
        return Collections.unmodifiableList(hits);
    }

    void record(Map<String, String> hit) {
        hits.add(hit);
    }
}
