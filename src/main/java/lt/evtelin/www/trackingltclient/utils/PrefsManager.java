/*
 * Stores the login session, user details and map settings in the app's default SharedPreferences
 * behind one process-wide instance. Every setter writes with apply(), which updates memory at once
 * and saves to disk in the background, so a getter called right after sees the new value.
 */
package lt.evtelin.www.trackingltclient.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.m4b.maps.GoogleMap;

public class PrefsManager {

    private static PrefsManager sharedInstance;
    private SharedPreferences preferences;

    /**
     * The first call creates the instance, and later calls ignore the context they pass.
     */
    public static PrefsManager getInstance(Context context) {
        if (sharedInstance == null) {
            sharedInstance = new PrefsManager(context);
        }
        return sharedInstance;
    }

    private PrefsManager(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void setSessionId(String sessionId) {
        preferences.edit().putString("PREF_SESSION_ID", sessionId).apply();
    }

    public void setUserName(String userName) {
        preferences.edit().putString("PREF_USER_NAME", userName).apply();
    }

    public void setCompany(String company) {
        preferences.edit().putString("PREF_COMPANY", company).apply();
    }

    public void setTimezone(String timezone) {
        preferences.edit().putString("PREF_TIMEZONE", timezone).apply();
    }

    public void setLanguage(String language) {
        preferences.edit().putString("PREF_LANGUAGE", language).apply();
    }

    public void setGoogleMapType(int googleMapType) {
        preferences.edit().putInt("PREF_GOOGLE_MAP_TYPE", googleMapType).apply();
    }

    public void setGcmSent(boolean value) {
        preferences.edit().putBoolean("PREF_GCM_SENT", value).apply();
    }

    public void setUserId(int id) {
        preferences.edit().putInt("PREF_USER_ID", id).apply();
    }

    public String getSessionId() {
        // Falls back to "expired" when no session is stored, so callers always get a non-null
        // string to send.
        return preferences.getString("PREF_SESSION_ID", "expired");
    }

    public int getGoogleMapType() {
        return preferences.getInt("PREF_GOOGLE_MAP_TYPE", GoogleMap.MAP_TYPE_NORMAL);
    }

    public int getUserId() {
        // -1 means no user id has been saved.
        return preferences.getInt("PREF_USER_ID", -1);
    }
}
