// Stand-in for the Android Design Support Library's android.support.design.widget.NavigationView: shows the
// visible items of the menu named by app:menu as rows; a tapped row goes to the listener and, when handled, is
// checked.
package android.support.design.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

public class NavigationView extends FrameLayout {

    public interface OnNavigationItemSelectedListener {
        boolean onNavigationItemSelected(MenuItem item);
    }

    /** Only its platform Menu is used; it is never shown as a popup. */
    private final PopupMenu menuHolder;
    private final LinearLayout rows;
    private OnNavigationItemSelectedListener listener;

    public NavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        addView(rows, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        menuHolder = new PopupMenu(context, this);
        menuHolder.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return listener != null && listener.onNavigationItemSelected(item);
            }
        });
        // This stub reads only app:menu; the library also inflates app:headerLayout.
        int menuAttr = context.getResources().getIdentifier("menu", "attr", context.getPackageName());
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{menuAttr});
        int menuRes = a.getResourceId(0, 0);
        a.recycle();
        if (menuRes != 0) {
            menuHolder.inflate(menuRes);
        }
        showItems();
    }

    /**
     * Menu edits show in this stub only at the next rebuild; the library's view refreshes when its
     * menu changes.
     */
    public Menu getMenu() {
        return menuHolder.getMenu();
    }

    public void setNavigationItemSelectedListener(OnNavigationItemSelectedListener listener) {
        this.listener = listener;
    }

    /** The rows are rebuilt from the menu whenever the view is shown, e.g. when its drawer opens. */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Called from View's constructor too, before the rows exist.
        if (rows != null && visibility == VISIBLE) {
            showItems();
        }
    }

    private void showItems() {
        rows.removeAllViews();
        Menu menu = getMenu();
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            if (!item.isVisible()) {
                continue;
            }
            TextView row = new TextView(getContext());
            row.setText(item.getTitle());
            row.setCompoundDrawablesRelativeWithIntrinsicBounds(item.getIcon(), null, null, null);
            row.setActivated(item.isChecked());
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getMenu().performIdentifierAction(item.getItemId(), 0) && item.isCheckable()) {
                        item.setChecked(true);
                    }
                    showItems();
                }
            });
            rows.addView(row);
        }
    }
}
