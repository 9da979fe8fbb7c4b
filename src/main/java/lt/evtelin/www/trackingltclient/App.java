/*
 * Application subclass that starts crash reporting, stores the application context for a static
 * accessor and schedules a recurring weekly alarm when the process starts. Other code uses its
 * static helpers to read the device identifier when the phone-state permission is held, to check
 * Google Play services for an activity and to test network connectivity. The connectivity check
 * relies on the context stored in onCreate.
 */
package lt.evtelin.www.trackingltclient;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import io.fabric.sdk.android.Fabric;

import lt.evtelin.www.trackingltclient.alarms.AlarmScheduler;

public class App extends Application {

    @SuppressLint("StaticFieldLeak")
    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
        // getAppContext returns null until this runs, and isNetworkAvailable would then fail on a
        // null context.
        appContext = getApplicationContext();
        scheduleWeeklyAlarm();
    }

    public static Context getAppContext() {
        return appContext;
    }

    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        // Without READ_PHONE_STATE, or when the manager reports no identifier, control falls
        // through to the empty-string return instead of failing.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(
                    TELEPHONY_SERVICE);
            if (telephonyManager.getDeviceId() != null) {
                return telephonyManager.getDeviceId();
            }
        }
        return "";
    }

    public static boolean checkPlayServices(Activity activity) {
        int status;
        boolean result = false;
        GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
        status = availability.isGooglePlayServicesAvailable(activity);
        // Only SUCCESS yields true. For a user-resolvable status an error dialog is shown on the
        // activity, and any other status returns false without a dialog.
        if (status != ConnectionResult.SUCCESS) {
            if (availability.isUserResolvableError(status)) {
                availability.getErrorDialog(activity, status, 2404)
                        .show();
            }
        } else {
            result = true;
        }
        return result;
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is null when no network is active, and the null check turns that
        // case into false.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return (activeNetworkInfo != null && activeNetworkInfo.isConnected());
    }

    private void scheduleWeeklyAlarm() {
        PendingIntent pendingIntent = AlarmScheduler.getPendingIntent(this.getApplicationContext());
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // This runs on every process start. The first trigger is when time since boot reaches
        // seven days, and it fires at once if uptime is already past that. It then repeats roughly
        // weekly. ELAPSED_REALTIME alarms don't wake a sleeping device.
        am.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, AlarmManager.INTERVAL_DAY * 7,
                AlarmManager.INTERVAL_DAY * 7, pendingIntent);
    }

}
