// Stand-in for the Android Support Library's android.support.v7.widget.RecyclerView: a vertical, touch-scrolled
// list that keeps one holder per item (no recycling), creates and binds it from the adapter and rebinds when the
// adapter reports changes.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends ScrollView, where the support library's RecyclerView extends ViewGroup.
 */
public class RecyclerView extends ScrollView {

    public static final int NO_POSITION = -1;

    private static final int SCROLL_STATE_IDLE = 0;
    private static final int SCROLL_STATE_DRAGGING = 1;

    /** The item views, in adapter order. */
    private final LinearLayout rows;
    private final List<ViewHolder> holders = new ArrayList<>();
    private final List<OnScrollListener> scrollListeners = new ArrayList<>();
    private Adapter<ViewHolder> adapter;
    private boolean touching;
    private int scrollState = SCROLL_STATE_IDLE;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        addView(rows, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Rows are always laid out vertically, as a LinearLayoutManager does. */
    public void setLayoutManager(LayoutManager layout) {
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.view = null;
        }
        removeHolders(0, holders.size());
        this.adapter = adapter;
        if (adapter != null) {
            adapter.view = this;
            dataSetChanged();
        }
    }

    public void addOnScrollListener(OnScrollListener listener) {
        scrollListeners.add(listener);
    }

    public void smoothScrollToPosition(int position) {
        if (position >= 0 && position < holders.size()) {
            smoothScrollTo(0, holders.get(position).itemView.getTop());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        touching = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
        boolean handled = super.dispatchTouchEvent(ev);
        // Idle is reported as soon as the finger lifts, even while a fling still scrolls; the
        // support library reports SCROLL_STATE_SETTLING until the fling ends, a state this stub
        // never sends.
        if (!touching) {
            setScrollState(SCROLL_STATE_IDLE);
        }
        return handled;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (touching) {
            setScrollState(SCROLL_STATE_DRAGGING);
        }
    }

    private void setScrollState(int state) {
        if (state != scrollState) {
            scrollState = state;
            for (OnScrollListener listener : new ArrayList<>(scrollListeners)) {
                listener.onScrollStateChanged(this, state);
            }
        }
    }

    private void dataSetChanged() {
        int count = adapter.getItemCount();
        if (holders.size() > count) {
            removeHolders(count, holders.size() - count);
        }
        for (int i = 0; i < count; i++) {
            itemChanged(i);
        }
    }

    /** Rebinds the holder at position, or replaces it when the item's view type changed. */
    private void itemChanged(int position) {
        if (position < holders.size() && holders.get(position).itemViewType == adapter.getItemViewType(position)) {
            adapter.onBindViewHolder(holders.get(position), position);
        } else {
            removeHolders(position, position < holders.size() ? 1 : 0);
            insertHolders(position, 1);
        }
    }

    private void insertHolders(int start, int count) {
        for (int i = start; i < start + count; i++) {
            int viewType = adapter.getItemViewType(i);
            ViewHolder holder = adapter.onCreateViewHolder(this, viewType);
            holder.itemViewType = viewType;
            holder.owner = this;
            holders.add(i, holder);
            rows.addView(holder.itemView, i);
            adapter.onBindViewHolder(holder, i);
        }
    }

    private void removeHolders(int start, int count) {
        for (int i = 0; i < count; i++) {
            holders.remove(start).owner = null;
            rows.removeViewAt(start);
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {

        private RecyclerView view;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        /**
         * The notify methods create and bind holders at once, inside the call, while the support
         * library only records the change and binds in its next layout pass.
         */
        public final void notifyDataSetChanged() {
            if (view != null) {
                view.dataSetChanged();
            }
        }

        public final void notifyItemChanged(int position) {
            if (view != null) {
                view.itemChanged(position);
            }
        }

        public final void notifyItemRangeInserted(int positionStart, int itemCount) {
            if (view != null) {
                view.insertHolders(positionStart, itemCount);
            }
        }

        public final void notifyItemRangeRemoved(int positionStart, int itemCount) {
            if (view != null) {
                view.removeHolders(positionStart, itemCount);
            }
        }
    }

    public abstract static class ViewHolder {

        public final View itemView;
        private int itemViewType;
        private RecyclerView owner;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        /** The holder's current place in the list, or NO_POSITION once its item is gone. */
        public final int getAdapterPosition() {
            return owner == null ? NO_POSITION : owner.holders.indexOf(this);
        }
    }

    public abstract static class LayoutManager {
    }

    /**
     * Only onScrollStateChanged is offered; the support library's listener also has onScrolled,
     * which this stub never calls.
     */
    public abstract static class OnScrollListener {

        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }
    }
}
