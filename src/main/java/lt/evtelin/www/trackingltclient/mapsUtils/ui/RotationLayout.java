package lt.evtelin.www.trackingltclient.mapsUtils.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The content holder of the text bubble layout; TextBubble turns the rendered bitmap itself.
 */
public class RotationLayout extends FrameLayout {

    /**
     * This two-argument constructor is the one the framework calls when it inflates the view from
     * XML.
     */
    public RotationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
