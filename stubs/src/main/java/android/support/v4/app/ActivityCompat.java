// Stand-in for the Android Support Library's android.support.v4.app.ActivityCompat (runtime permission request).
package android.support.v4.app;

import android.app.Activity;

public class ActivityCompat {

    /**
     * No fallback below API 23 here, unlike the library.
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
