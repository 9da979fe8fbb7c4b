/*
 * Abstract base for fragments. On attach it caches the host activity, that activity as
 * InputListener callbacks, and the analytics tracker. It also offers JSON helpers for bundle
 * values and sends an analytics event for the shown screen. Subclasses implement initViews.
 */
package lt.evtelin.www.trackingltclient.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.StringRes;

import com.fasterxml.jackson.core.JsonProcessingException;

import java.io.IOException;

import lt.evtelin.www.trackingltclient.AnalyticsTracker;
import lt.evtelin.www.trackingltclient.R;
import lt.evtelin.www.trackingltclient.listeners.InputListener;
import lt.evtelin.www.trackingltclient.utils.Json;

public abstract class BaseFragment extends Fragment {

    private static final String TAG = BaseFragment.class.getSimpleName();

    protected Activity activity;
    protected InputListener callbacks;
    protected AnalyticsTracker analyticsTracker;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        this.activity = activity;
        // The host activity must implement InputListener; otherwise this cast throws
        // ClassCastException during attach.
        this.callbacks = (InputListener) activity;
        this.analyticsTracker = AnalyticsTracker.getInstance(activity);

    }

    abstract public void initViews();

    protected void putJson(Bundle bundle, String key, Object value) {
        try {
            // A serialization failure is swallowed and the key is simply not written.
            bundle.putString(key, Json.fromObject(value));
        } catch (JsonProcessingException ignored) {
        }
    }

    protected <T> T fromJson(String json, Class<T> type) {
        T result = null;
        try {
            // Returns null when parsing fails, so callers must handle a null result.
            result = Json.toObject(json, type);
        } catch (IOException ignored) {
        }
        return result;
    }

    protected void trackScreen(@StringRes int screenTitle) {
        // Before onAttach the tracker is null, and no event is sent.
        if (analyticsTracker != null) {
            analyticsTracker.sendEvent(getString(R.string.analytics_category_fragment),
                    getString(screenTitle));
        }
    }
}
