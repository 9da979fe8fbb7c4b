/*
 * Shows an indefinite snackbar with white message and action text over an activity's content view,
 * with an optional action button.
 */
package lt.evtelin.www.trackingltclient.utils;

import android.app.Activity;
import android.graphics.Color;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import lt.evtelin.www.trackingltclient.R;

public class SnackbarHelper {

    private static void showSnackbar(Activity activity, int length, String text, int actionStringId, View.OnClickListener listener) {
        // Anchoring on android.R.id.content works in any activity without needing a view from its
        // layout.
        Snackbar snackbar = Snackbar
                .make(activity.getWindow().getDecorView().findViewById(android.R.id.content), text, length)
                .setActionTextColor(ContextCompat.getColor(activity, android.R.color.white));

        TextView tv = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        tv.setTextColor(Color.WHITE);

        // The action button is added only when both a non-zero string id and a listener are given;
        // otherwise the snackbar has no button.
        if (actionStringId != 0 && listener != null) {
            snackbar.setAction(actionStringId, listener);
        }
        snackbar.show();
    }

    public static void showSnackbarForResource(Activity activity, int resStringId, int actionStringId, View.OnClickListener listener) {
        // LENGTH_INDEFINITE keeps the snackbar on screen until it is dismissed or replaced by
        // another one.
        showSnackbar(activity, Snackbar.LENGTH_INDEFINITE, activity.getString(resStringId), actionStringId, listener);
    }
}
