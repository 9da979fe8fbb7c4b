package lt.evtelin.www.trackingltclient.utils;

import android.content.res.Resources;

/**
 * Converts dp to pixels with the system display density, so it works without a Context.
 */
public final class DimenUtils {

    public static int dpToPx(int dp) {
        // At density 2.75, 8 dp is 22 px, and 3 dp is 8.25, which rounds to 8.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
