/*
 * Checks and requests the READ_PHONE_STATE runtime permission on behalf of an activity.
 */
package lt.evtelin.www.trackingltclient.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public final class PhonePermissionHelper {

    public static boolean hasPhoneStatePermission(Activity activity) {
        return ContextCompat.checkSelfPermission(activity, android.Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPhoneStatePermission(Activity activity) {
        // The activity's onRequestPermissionsResult receives request code 100 and must match it to
        // recognise this request; the answer arrives asynchronously, not as a return value.
        ActivityCompat.requestPermissions(activity,
                new String[]{android.Manifest.permission.READ_PHONE_STATE},
                100);
    }
}
