// Stand-in for the Android Support Library's android.support.v7.widget.Toolbar: the platform Toolbar (title,
// subtitle, navigation button, a menu whose items are shown and clicked) under the support package's name.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Needs API 21 for the platform base, unlike the library's Toolbar.
 */
public class Toolbar extends android.widget.Toolbar {

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
