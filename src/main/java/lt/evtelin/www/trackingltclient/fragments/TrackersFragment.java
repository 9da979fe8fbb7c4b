/*
 * Shows trackers in an expandable, filterable list grouped by TrackersGroup. setTrackersResponse
 * stores the data, and rebuildItems flattens it into two lists shared with TrackerAdapter.
 * allItems holds every non-empty group followed by all its trackers, while visibleItems holds the
 * rows on screen, with trackers only under expanded groups. Clicking a group header expands or
 * collapses it by copying rows from allItems; a text filter instead replaces visibleItems with
 * matching trackers under their headers. Tracker clicks, group toggles and scrolling are reported
 * to the hosting activity through TrackersGroupListener.
 */
package lt.evtelin.www.trackingltclient.fragments;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import lt.evtelin.www.trackingltclient.R;
import lt.evtelin.www.trackingltclient.data.Tracker;
import lt.evtelin.www.trackingltclient.data.TrackersGroup;
import lt.evtelin.www.trackingltclient.listeners.TrackersGroupListener;
import lt.evtelin.www.trackingltclient.networkTasks.response.GetTrackersResponse;

public class TrackersFragment extends BaseFragment {

    private TrackersGroupListener listener;
    private RecyclerView recyclerView;
    private TrackerAdapter adapter;
    /**
     * In allItems each group's trackers follow its header contiguously, and toggleGroup and the
     * filter rely on that layout.
     */
    private List<ListItem> allItems, visibleItems;
    private GetTrackersResponse trackersResponse;
    private Handler handler;

    /**
     * Last constraint published by the filter; while it is non-empty, group headers ignore clicks.
     */
    private String filterText = "";

    /**
     * The two lists are created once and only ever cleared and refilled, so the adapter built
     * later keeps seeing the fragment's data.
     */
    public TrackersFragment() {
        allItems = new LinkedList<>();
        visibleItems = new LinkedList<>();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The hosting activity must implement TrackersGroupListener, or this cast throws
        // ClassCastException.
        listener = (TrackersGroupListener) activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_trackers, container, false);
        recyclerView = (RecyclerView) v.findViewById(R.id.trackers_recycler);
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        analyticsTracker.sendScreenView("lt.evtelin.www.trackingltclient.TrackersFragment");
        // The handler is bound to the main thread's looper, which rebuildItems uses to post
        // adapter refreshes.
        handler = new Handler();
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter = new TrackerAdapter(allItems, visibleItems));
        // Every scroll state change, from the start of a drag to settling and idle, is reported
        // through onGroupCleared.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                listener.onGroupCleared();
            }
        });
        // Data set before the view existed is laid out now that the adapter and handler are ready.
        if (trackersResponse != null) rebuildItems();
    }

    @Override
    public void initViews() {
    }

    public void setTrackersResponse(GetTrackersResponse response) {
        trackersResponse = response;
        rebuildItems();
    }

    private void rebuildItems() {
        // A null response or group list leaves the current rows in place.
        if (trackersResponse != null && trackersResponse.getTrackersGroups() != null) {
            allItems.clear();
            visibleItems.clear();
            for (TrackersGroup group : trackersResponse.getTrackersGroups()) {
                // Groups with no trackers get no header at all.
                if (group.getTrackers().size() > 0) {
                    // Each list gets its own GroupItem, but both wrap the same TrackersGroup, so
                    // the expanded flag is shared.
                    allItems.add(new GroupItem(group));
                    visibleItems.add(new GroupItem(group));
                    for (Tracker tracker : group.getTrackers()) {
                        allItems.add(new TrackerItem(tracker, false));
                        if (group.isExpanded()) visibleItems.add(new TrackerItem(tracker, false));
                    }
                    // mark the last item in group.
                    ((TrackerItem) allItems.get(allItems.size() - 1)).setLastInGroup(true);
                    // A collapsed group ends visibleItems with its header, so only a trailing
                    // TrackerItem is marked. The TrackerItems are separate objects per list, so
                    // each list needs its own mark.
                    if (visibleItems.get(visibleItems.size() - 1) instanceof TrackerItem)
                        ((TrackerItem) visibleItems.get(visibleItems.size() - 1)).setLastInGroup(true);
                }
            }
            // When no group had trackers, a single collapsed placeholder header shows the
            // no-trackers text.
            if (allItems.size() == 0) {
                TrackersGroup emptyGroup = new TrackersGroup();
                emptyGroup.setName(getString(R.string.text_no_trackers));
                emptyGroup.setExpanded(false);
                allItems.add(new GroupItem(emptyGroup));
                visibleItems.add(new GroupItem(emptyGroup));
            }
            // Skipped before onActivityCreated, when adapter and handler are still null; that
            // method rebuilds again instead. The refresh is posted so it runs on the main thread
            // after this call returns.
            if (isAdded() && adapter != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }
    }

    /**
     * Filtering happens asynchronously, and nothing is applied before the adapter exists.
     */
    public void applyFilter(String filterText) {
        if (adapter != null)
            adapter.getFilter().filter(filterText);
    }

    /**
     * Shows visibleItems and keeps it in step with allItems for group toggling and filtering; view
     * type 0 is a group header, 1 a tracker row.
     */
    private class TrackerAdapter extends RecyclerView.Adapter implements Filterable {

        private List<ListItem> allItems, visibleItems;

        TrackerAdapter(List<ListItem> allItems, List<ListItem> visibleItems) {
            this.allItems = allItems;
            this.visibleItems = visibleItems;
        }

        /**
         * Copies the count items that follow allItems index start into visibleItems from index to.
         * E.g. a group at allItems index 4 with 3 trackers, clicked at visible position 2, copies
         * indices 5, 6 and 7 to positions 3, 4 and 5.
         */
        private void insertRange(int to, int count, int start) {
            for (int i = to; i < to + count; i++) {
                start++;
                visibleItems.add(i, allItems.get(start));
            }
            notifyItemRangeInserted(to, count);
        }

        /**
         * Removing at the same index each time works because the list shifts left after every
         * removal.
         */
        private void removeRange(int positionStart, int count) {
            for (int i = 0; i < count; i++) {
                visibleItems.remove(positionStart);
            }
            notifyItemRangeRemoved(positionStart, count);
        }

        public TrackerViewHolder inflateHolder(ViewGroup viewGroup, int viewType) {
            int layoutRes = viewType == 0 ? R.layout.list_item_tracker_group : R.layout.list_item_tracker_child;
            return new TrackerViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(layoutRes, viewGroup, false), viewType);
        }

        public void bindHolder(TrackerViewHolder viewHolder, int position) {
            visibleItems.get(position).bind(viewHolder);
        }

        @Override
        public int getItemCount() {
            return visibleItems.size();
        }

        @Override
        public int getItemViewType(int position) {
            return visibleItems.get(position).getViewType();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((TrackerViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return inflateHolder(viewGroup, viewType);
        }

        @Override
        public Filter getFilter() {
            return new Filter() {
                // Runs on a worker thread and walks allItems in order. It remembers the latest
                // header and adds it only just before its first matching tracker, so groups
                // without matches vanish.
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    List<ListItem> filteredItems = new LinkedList<>();
                    GroupItem lastGroupItem = null;
                    for (ListItem item : allItems) {
                        if (item.getViewType() == 0) {
                            lastGroupItem = (GroupItem) item;
                            // A new header closes the previous group's run, so the last tracker
                            // added so far becomes the last in its group.
                            if (filteredItems.size() > 1)
                                ((TrackerItem) filteredItems.get(filteredItems.size() - 1)).setLastInGroup(true);
                            continue;
                        } else if (item.getViewType() == 1) {
                            TrackerItem trackerItem = (TrackerItem) item;
                            // Tracker.contains decides the match, using the constraint
                            // lower-cased.
                            if (trackerItem.getTracker().contains(constraint.toString().toLowerCase())) {
                                if (lastGroupItem != null) {
                                    // This writes to the shared TrackersGroup, so the expanded
                                    // flag persists beyond this filter pass.
                                    lastGroupItem.setExpanded(true);
                                    filteredItems.add(lastGroupItem);
                                    lastGroupItem = null;
                                }
                                // Cleared because an earlier filter pass may have marked this same
                                // item as last.
                                trackerItem.setLastInGroup(false);
                                filteredItems.add(trackerItem);
                            }
                            continue;
                        }
                        filteredItems.add(item);
                    }
                    // With no match nothing was added, so a collapsed placeholder header with the
                    // no-trackers text is shown instead; otherwise the final tracker closes the
                    // last group.
                    if (filteredItems.size() <= 1) {
                        TrackersGroup emptyGroup = new TrackersGroup();
                        emptyGroup.setName(activity.getString(R.string.text_no_trackers));
                        emptyGroup.setVisible("t");
                        emptyGroup.setExpanded(false);
                        emptyGroup.setTrackers(new ArrayList<Tracker>());
                        filteredItems.add(new GroupItem(emptyGroup));
                    } else ((TrackerItem) filteredItems.get(filteredItems.size() - 1)).setLastInGroup(true);
                    FilterResults results = new FilterResults();
                    results.count = filteredItems.size();
                    results.values = filteredItems;
                    return results;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    filterText = constraint.toString();
                    // The rows are copied into the shared list, so later rebuilds still reach it.
                    if (results.values != null) {
                        visibleItems.clear();
                        visibleItems.addAll((List<ListItem>) results.values);
                    }
                    notifyDataSetChanged();
                }
            };
        }

        ListItem getItem(int position) {
            return visibleItems.get(position);
        }

        /**
         * Expanding copies the group's trackers from after its header in allItems into the rows
         * just below position; collapsing removes as many rows as the group has trackers. The
         * header is looked up by name, so with duplicate names the first match supplies the rows.
         */
        void toggleGroup(GroupItem item, int position) {
            boolean expanded = item.isExpanded();
            item.setExpanded(!expanded);
            notifyItemChanged(position);
            if (!expanded) {
                for (int i = 0; i < allItems.size(); i++) {
                    if (allItems.get(i).getViewType() == 0 && ((GroupItem) allItems.get(i)).getGroup().getName().equals(item.getGroup().getName())) {
                        insertRange(position + 1, item.getGroup().getTrackers().size(), i);
                        break;
                    }
                }
            } else removeRange(position + 1, item.getGroup().getTrackers().size());
        }
    }

    /**
     * One row of the list; the view type, 0 for a group header and 1 for a tracker, picks the
     * layout and the holder fields.
     */
    private abstract static class ListItem {

        private final int viewType;

        ListItem(int viewType) {
            this.viewType = viewType;
        }

        public int getViewType() {
            return viewType;
        }

        abstract void bind(TrackerViewHolder viewHolder);
    }

    private class GroupItem extends ListItem {

        private TrackersGroup group;

        GroupItem(TrackersGroup group) {
            super(0);
            this.group = group;
        }

        @Override
        void bind(TrackerViewHolder viewHolder) {
            // An expanded header uses the top-rounded background that joins its tracker rows; the
            // arrow icon is cleared (resource 0) when getGroup().size() is 0.
            viewHolder.setTextOrHide(viewHolder.groupTitle, group.getName());
            viewHolder.groupBody.setBackgroundResource(
                    isExpanded() ? R.drawable.trackers_orange_top_selector : R.drawable.list_orange_round_selector);
            viewHolder.groupIcon.setImageResource(getGroup().size() > 0 ?
                    isExpanded() ? R.drawable.ic_action_drop_hide : R.drawable.ic_drop_down : 0);

        }

        /**
         * Writes through to TrackersGroup, so every GroupItem for the same group sees the change.
         */
        void setExpanded(boolean expanded) {
            group.setExpanded(expanded);
        }

        boolean isExpanded() {
            return group.isExpanded();
        }

        TrackersGroup getGroup() {
            return group;
        }
    }

    private class TrackerItem extends ListItem {

        private final Tracker tracker;
        /**
         * Picks the bottom-rounded background so the last row closes the group visually.
         */
        private boolean lastInGroup;

        TrackerItem(Tracker tracker, boolean lastInGroup) {
            super(1);
            this.tracker = tracker;
            this.lastInGroup = lastInGroup;

        }

        @Override
        void bind(TrackerViewHolder viewHolder) {
            // Holders are recycled and setTextOrHide skips null text, so fields are cleared first
            // to keep an earlier tracker's values from showing.
            viewHolder.resetFields();
            viewHolder.childBody.setBackgroundResource(lastInGroup ? R.drawable.trackers_black_bottom_selector
                    : R.drawable.trackers_black_center_selector);
            viewHolder.setTextOrHide(viewHolder.driverText, tracker.getDriverName());
            viewHolder.setTextOrHide(viewHolder.truckPlateText, tracker.getTruckLicence());
            viewHolder.setTextOrHide(viewHolder.trailerPlateText, tracker.getTrailerLicence());
            viewHolder.setTextOrHide(viewHolder.satellitesText, tracker.getTrackerStatus());
            viewHolder.setTextOrHide(viewHolder.lastUpdatedText, tracker.getLastDataTime());
            viewHolder.speedText.setText(tracker.getSpeed());
            // An empty or null speed shows the parking icon instead of the speed icon.
            viewHolder.speedText.setCompoundDrawablesWithIntrinsicBounds((tracker.getSpeed() != null && !tracker.getSpeed().isEmpty() ?
                    R.drawable.speed : R.drawable.parking), 0, 0, 0);
            // Only the exact text ONLINE turns green; any other status, including none, is red.
            viewHolder.satellitesText.setTextColor((viewHolder.satellitesText.getText().toString().equals("ONLINE") ? Color.GREEN : Color.RED));
        }

        public Tracker getTracker() {
            return tracker;
        }

        void setLastInGroup(boolean lastInGroup) {
            this.lastInGroup = lastInGroup;
        }
    }

    /**
     * One holder class serves both view types; the fields of the other type stay null, which
     * setTextOrHide tolerates.
     */
    private class TrackerViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        private LinearLayout groupBody;
        private TextView groupTitle;
        private ImageView groupIcon;

        private LinearLayout childBody;
        private TextView driverText;
        private TextView truckPlateText;
        private TextView trailerPlateText;
        private TextView speedText;
        private TextView satellitesText;
        private TextView lastUpdatedText;

        TrackerViewHolder(View itemView, int viewType) {
            super(itemView);
            if (viewType == 0) {
                groupBody = (LinearLayout) itemView.findViewById(R.id.group_body);
                groupTitle = (TextView) itemView.findViewById(R.id.group_title);
                groupIcon = (ImageView) itemView.findViewById(R.id.group_expanded);

                groupBody.setOnClickListener(this);
            } else if (viewType == 1) {
                childBody = (LinearLayout) itemView.findViewById(R.id.child_body);
                driverText = (TextView) itemView.findViewById(R.id.trackers_driver);
                truckPlateText = (TextView) itemView.findViewById(R.id.trackers_truck_plate);
                trailerPlateText = (TextView) itemView.findViewById(R.id.trackers_trailer_plate);
                speedText = (TextView) itemView.findViewById(R.id.trackers_speed);
                satellitesText = (TextView) itemView.findViewById(R.id.trackers_satellites);
                lastUpdatedText = (TextView) itemView.findViewById(R.id.trackers_last_updated);

                childBody.setOnClickListener(this);
            }
        }

        /**
         * Null text leaves the view unchanged, and empty text hides it.
         */
        private void setTextOrHide(TextView textView, String text) {
            if (textView != null && text != null) {
                textView.setText(text);
                textView.setVisibility(text.isEmpty() ? View.GONE : View.VISIBLE);
            }
        }

        /**
         * Used only on tracker rows, since satellitesText is null in group holders.
         */
        private void resetFields() {
            setTextOrHide(driverText, "");
            setTextOrHide(truckPlateText, "");
            setTextOrHide(trailerPlateText, "");
            setTextOrHide(satellitesText, "");
            setTextOrHide(lastUpdatedText, "");
            satellitesText.setTextColor(Color.LTGRAY);
        }

        /**
         * Header clicks are ignored while a filter is active, because toggleGroup inserts or
         * removes the group's full tracker count while a filtered list may show only some of them.
         */
        @Override
        public void onClick(View v) {
            int itemViewType = adapter.getItemViewType(getAdapterPosition());
            if (itemViewType == 0 && filterText.isEmpty()) {
                GroupItem item = (GroupItem) adapter.getItem(getAdapterPosition());
                adapter.toggleGroup(item, getAdapterPosition());
                listener.onGroupSelected(item.getGroup());
                trackScreen(R.string.analytics_action_group_toggle);
            } else if (itemViewType == 1) {
                TrackerItem item = (TrackerItem) adapter.getItem(getAdapterPosition());
                listener.onTrackerToggled(item.getTracker(), true);
                trackScreen(R.string.analytics_action_tracker_select);
            }
        }
    }
}
