// Stand-in for the Android Design Support Library's android.support.design.widget.Snackbar: a bar with a message
// (a TextView with the app's id "snackbar_text") and an action button, added at the bottom of the screen's content
// view; it stays until its action is used.
package android.support.design.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class Snackbar {

    public static final int LENGTH_INDEFINITE = -2;

    private final ViewGroup parent;
    private final LinearLayout view;
    private final Button actionButton;

    private Snackbar(ViewGroup parent, CharSequence text) {
        this.parent = parent;
        Context context = parent.getContext();
        view = new LinearLayout(context);
        view.setBackgroundColor(0xFF323232);
        view.setGravity(Gravity.CENTER_VERTICAL);
        TextView textView = new TextView(context);
        textView.setId(context.getResources().getIdentifier("snackbar_text", "id", context.getPackageName()));
        textView.setText(text);
        view.addView(textView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        actionButton = new Button(context);
        actionButton.setVisibility(View.GONE);
        view.addView(actionButton);
    }

    /** Only LENGTH_INDEFINITE is used: the bar stays until its action is used. */
    public static Snackbar make(View view, CharSequence text, int duration) {
        // This stub ignores duration; the library hides the bar after LENGTH_SHORT or LENGTH_LONG.
        return new Snackbar(findParent(view), text);
    }

    /** The screen's content view (android.R.id.content) above or at view, else the topmost ViewGroup. */
    private static ViewGroup findParent(View view) {
        // Unlike the library, this stub does not prefer a CoordinatorLayout on the way up.
        ViewGroup fallback = null;
        while (view != null) {
            if (view instanceof ViewGroup) {
                if (view.getId() == android.R.id.content) {
                    return (ViewGroup) view;
                }
                fallback = (ViewGroup) view;
            }
            ViewParent parent = view.getParent();
            view = parent instanceof View ? (View) parent : null;
        }
        return fallback;
    }

    public Snackbar setAction(int resId, final View.OnClickListener listener) {
        actionButton.setText(resId);
        actionButton.setVisibility(View.VISIBLE);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                parent.removeView(view);
            }
        });
        return this;
    }

    public Snackbar setActionTextColor(int color) {
        actionButton.setTextColor(color);
        return this;
    }

    public View getView() {
        return view;
    }

    public void show() {
        if (view.getParent() == null) {
            parent.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
    }
}
