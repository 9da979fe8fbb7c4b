/*
 * The int overloads resolve the string resource and delegate to the String overloads, and all of
 * them go through showToast with a short or long duration. A single static field links successive
 * calls.
 */
package lt.evtelin.www.trackingltclient.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Provides static methods to show a toast, cancelling the previously shown one
 */
@SuppressWarnings("UnusedDeclaration")
public final class ToastHelper {

    /**
     * Replaced on every call and never cleared, so it keeps a reference to the Context it was
     * created with.
     */
    private static Toast currentToast = null;

    private static void showToast(Context context, String text, int toastDuration) {
        // Null only before the first toast has been shown.
        if (currentToast != null) {
            currentToast.cancel();
        }
        currentToast = Toast.makeText(context, text, toastDuration);
        currentToast.show();
    }

    public static void showShortToast(Context context, int stringId) {
        showShortToast(context, context.getString(stringId));
    }

    public static void showShortToast(Context context, String text) {
        showToast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showLongToast(Context context, int stringId) {
        showLongToast(context, context.getString(stringId));
    }

    public static void showLongToast(Context context, String text) {
        showToast(context, text, Toast.LENGTH_LONG);
    }
}
