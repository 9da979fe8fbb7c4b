// Stand-in for the Android Support Library's android.support.v4.content.ContextCompat (the calls the app makes).
package android.support.v4.content;

import android.content.Context;

/**
 * Both calls need API 23 here; the library also serves older APIs.
 */
public class ContextCompat {

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }

    public static int getColor(Context context, int id) {
        return context.getColor(id);
    }
}
