/*
 * Shows a tracked device's route for a chosen date range, both as a scrollable list and as map
 * content drawn by the hosting activity. loadRoute asks NetworkTaskManager for the route of the
 * hwid argument between dateFrom and dateTo. showRoute then rebuilds the shared items list (date
 * header, optional summary, one row per STOP or GO event), the stop markers and the path points,
 * and refreshes RouteAdapter. Picking a row hides the list, fills the detail card and tells the
 * RouteListener what to draw; the back and forward buttons step through event rows, where -1 means
 * the whole track. Response, selection, list visibility and dates are saved and restored across
 * recreation.
 */
package lt.evtelin.www.trackingltclient.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.joda.time.LocalDate;

import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

import lt.evtelin.www.trackingltclient.R;
import lt.evtelin.www.trackingltclient.activities.LoginActivity;
import lt.evtelin.www.trackingltclient.holders.BaseViewHolder;
import lt.evtelin.www.trackingltclient.holders.IdHolder;
import lt.evtelin.www.trackingltclient.connection.HttpError;
import lt.evtelin.www.trackingltclient.connection.HttpResponseListener;
import lt.evtelin.www.trackingltclient.data.CustomDateType;
import lt.evtelin.www.trackingltclient.data.EventDTO;
import lt.evtelin.www.trackingltclient.data.SummaryDTO;
import lt.evtelin.www.trackingltclient.listeners.RouteListener;
import lt.evtelin.www.trackingltclient.icons.MarkerIconProvider;
import lt.evtelin.www.trackingltclient.maps.MapMarkerItem;
import lt.evtelin.www.trackingltclient.networkTasks.NetworkTaskManager;
import lt.evtelin.www.trackingltclient.networkTasks.response.GetRouteResponse;
import lt.evtelin.www.trackingltclient.utils.SnackbarHelper;
import lt.evtelin.www.trackingltclient.utils.ToastHelper;

public class RouteFragment extends BaseFragment {

    /**
     * Request codes passed to the date picker through setTargetFragment and matched in
     * onActivityResult to decide whether dateFrom or dateTo is replaced.
     */
    private static final int REQUEST_FROM_DATE = 101;
    private static final int REQUEST_TO_DATE = 102;

    // list item view types
    private static final int TYPE_DATE_HEADER = 1;
    /**
     * Each value is both the IdHolder value stored in an item and the RecyclerView view type
     * returned by getItemViewType; onCreateViewHolder gives TYPE_STOP and TYPE_GO the same row
     * layout.
     */
    private static final int TYPE_SUMMARY = 2;
    private static final int TYPE_STOP = 3;
    private static final int TYPE_GO = 4;

    /**
     * Set in onAttach by casting the host activity; receives the whole track, single routes or
     * stops, and map clear or reset calls.
     */
    private RouteListener listener;

    private View routeToggle;
    /**
     * Detail card for the selected event; it sits outside the list and is filled by showDetails.
     */
    private View routeItemContainer;
    /**
     * These card views share ids with the fields of RouteItemViewHolder but belong to the fragment
     * layout, not to a list row.
     */
    private TextView headerText;
    private TextView labelText;
    private TextView eventTimeText;
    private TextView gasText;
    private TextView parkingText;
    private TextView drivingText;
    private TextView distanceText;
    private View backButton;
    private View forwardButton;
    private TextView mapItemNumberText;
    private ImageView backgroundImage;
    private RecyclerView recyclerView;

    /**
     * Last route passed to showRoute; null until the first load, and saved as JSON in
     * onSaveInstanceState.
     */
    private GetRouteResponse routeResponse;

    private MarkerIconProvider markerIcons;

    /**
     * Decoded polylines of all GO events appended in event order; this is the line drawn for the
     * whole-track view.
     */
    private List<LatLng> pathPoints = new ArrayList<>();
    /**
     * One marker per STOP event, numbered from 1 in event order.
     */
    private List<MapMarkerItem> markers = new ArrayList<>();

    /**
     * The same list object is handed to RouteAdapter, so showRoute edits it in place and then
     * notifies the adapter.
     */
    private List<IdHolder> items = new ArrayList<>();

    private RouteAdapter adapter;

    /**
     * Default range is today to tomorrow, the same range selectPeriod sets for TODAY; both dates
     * go to the server through LocalDate.toString.
     */
    private LocalDate dateFrom = LocalDate.now();
    private LocalDate dateTo = LocalDate.now().plusDays(1);
    /**
     * Whether the date header's extra panel is open; DateViewHolder.bind reads it on every rebind
     * of row 0.
     */
    private Boolean dateExpanded = false;

    /**
     * Adapter position of the selected event row, or -1 for the whole-track overview; showRoute
     * reapplies it after each load.
     */
    private int selectedIndex = -1;
    // The first event row: 2 after the date header and the summary, 1 when there is no summary.
    private int firstEvent = 2;

    /**
     * The hwid is kept in the fragment arguments so it survives recreation; loadRoute reads it on
     * every request.
     */
    public static RouteFragment newInstance(String hwid) {
        Bundle args = new Bundle();
        args.putString("lt.evtelin.www.trackingltclient.ARGS_HWID", hwid);
        RouteFragment fragment = new RouteFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement RouteListener, otherwise this cast throws
        // ClassCastException.
        listener = (RouteListener)activity;
        markerIcons = new MarkerIconProvider(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only looks views up; listeners and the adapter are set in onActivityCreated.
        View v = inflater.inflate(R.layout.fragment_route, container, false);
        recyclerView = (RecyclerView) v.findViewById(R.id.route_recycler);
        backgroundImage = (ImageView) v.findViewById(R.id.list_background);
        routeToggle = v.findViewById(R.id.route_toggle);
        routeItemContainer = v.findViewById(R.id.cont_route_item);
        headerText = (TextView) v.findViewById(R.id.tv_header);
        labelText = (TextView) v.findViewById(R.id.tv_label);
        eventTimeText = (TextView) v.findViewById(R.id.event_time);
        gasText = (TextView) v.findViewById(R.id.gas);
        parkingText = (TextView) v.findViewById(R.id.parking);
        drivingText = (TextView) v.findViewById(R.id.driving);
        distanceText = (TextView) v.findViewById(R.id.travelDistance);
        backButton = v.findViewById(R.id.route_back);
        forwardButton = v.findViewById(R.id.route_forward);
        mapItemNumberText = (TextView) v.findViewById(R.id.route_point_no);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        analyticsTracker.sendScreenView("lt.evtelin.www.trackingltclient.RouteFragment");

        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // The adapter is kept in a field so showRoute, onActivityResult and the date header can
        // notify it.
        recyclerView.setAdapter(adapter = new RouteAdapter(items));

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPrevious();
                trackScreen(R.string.analytics_action_route_map_navigation);
            }
        });

        forwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectNext();
                trackScreen(R.string.analytics_action_route_map_navigation);
            }
        });

        // Tapping the detail card brings the list back and drops the selection without calling
        // selectItem, so the map is not redrawn here.
        routeItemContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleList();
                selectedIndex = -1;
                trackScreen(R.string.analytics_action_route_map_navigation);
            }
        });

        // A saved state reuses the stored response and skips the network request; a first creation
        // always loads.
        if(savedInstanceState != null) {
            restoreState(savedInstanceState);
        } else {
            loadRoute();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker changes nothing. Any OK result expands the date panel so the new date
        // is visible, and row 0 is refreshed because the date header is always at position 0.
        if(resultCode == Activity.RESULT_OK) {
            switch(requestCode) {
                case REQUEST_FROM_DATE:
                    dateFrom = (LocalDate) data.getSerializableExtra("lt.evtelin.www.trackingltclient.EXTRA_DATE");
                    break;
                case REQUEST_TO_DATE:
                    dateTo = (LocalDate) data.getSerializableExtra("lt.evtelin.www.trackingltclient.EXTRA_DATE");
                    break;
                default: break;
            }
            dateExpanded = true;
            adapter.notifyItemChanged(0);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        putJson(outState, "lt.evtelin.www.trackingltclient.ROUTE_STATE_DATA", routeResponse);
        outState.putInt("lt.evtelin.www.trackingltclient.ROUTE_STATE_SELECTED_ITEM", selectedIndex);
        // The visibility constant is stored so restoreState can hide the list again.
        outState.putInt("lt.evtelin.www.trackingltclient.ROUTE_STATE_LIST_VISIBILITY", recyclerView.getVisibility());
        outState.putSerializable("lt.evtelin.www.trackingltclient.ROUTE_STATE_DATE_FROM", dateFrom);
        outState.putSerializable("lt.evtelin.www.trackingltclient.ROUTE_STATE_DATE_TO", dateTo);
        outState.putBoolean("lt.evtelin.www.trackingltclient.ROUTE_STATE_DATE_EXPANDED", dateExpanded);
        super.onSaveInstanceState(outState);
    }

    /**
     * Selection and dates are restored before showRoute or loadRoute, so the saved selection is
     * reapplied and a reload uses the saved range.
     */
    private void restoreState(Bundle savedInstanceState) {
        routeResponse = fromJson(savedInstanceState.getString("lt.evtelin.www.trackingltclient.ROUTE_STATE_DATA"), GetRouteResponse.class);
        selectedIndex = savedInstanceState.getInt("lt.evtelin.www.trackingltclient.ROUTE_STATE_SELECTED_ITEM");
        dateFrom = (LocalDate) savedInstanceState.getSerializable("lt.evtelin.www.trackingltclient.ROUTE_STATE_DATE_FROM");
        dateTo = (LocalDate) savedInstanceState.getSerializable("lt.evtelin.www.trackingltclient.ROUTE_STATE_DATE_TO");
        dateExpanded = savedInstanceState.getBoolean("lt.evtelin.www.trackingltclient.ROUTE_STATE_DATE_EXPANDED");
        // toggleList flips the current visibility, so it runs only when the list was saved as
        // GONE.
        if(savedInstanceState.getInt("lt.evtelin.www.trackingltclient.ROUTE_STATE_LIST_VISIBILITY") == View.GONE) {
            toggleList();
        }
        // A missing or unreadable saved response falls back to a fresh request.
        if(routeResponse == null) {
            loadRoute();
        } else {
            showRoute(routeResponse);
        }
    }

    @Override
    public void onDetach() {
        // Asks the host to reset its map before the fragment leaves.
        listener.onMapReset();
        super.onDetach();
    }

    @Override
    public void initViews() {
        // Brings the list back when the user had hidden it by selecting an event.
        if(recyclerView.getVisibility() == View.GONE) {
            toggleList();
        }
    }

    public void loadRoute() {
        // Both the success and the failure path below turn the loading indicator off again.
        callbacks.onLoadingChanged(true);
        NetworkTaskManager.getRoute(getActivity(),
                getArguments().getString("lt.evtelin.www.trackingltclient.ARGS_HWID"),
                dateFrom.toString(),
                dateTo.toString(), new HttpResponseListener() {
            @Override
            public void onRequestSuccessful(@NonNull Object data) {
                // The response object is cast to GetRouteResponse.
                handleRoute((GetRouteResponse) data);
            }

            public void handleRoute(@NonNull GetRouteResponse serverResponse) {
                callbacks.onLoadingChanged(false);
                showRoute(serverResponse);
            }

            @Override
            public void onRequestFailed(@NonNull HttpError error) {
                callbacks.onLoadingChanged(false);
                // Network errors offer a retry that repeats loadRoute with the current dates; any
                // other error shows a toast and logs the user out.
                if(error.isNetworkError()) {
                    SnackbarHelper.showSnackbarForResource(getActivity(),
                            error.getErrorRes(), R.string.button_retry,
                            new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadRoute();
                        }
                    });
                } else {
                    ToastHelper.showLongToast(getActivity(), error.getErrorRes());
                    LoginActivity.logout(getActivity());
                }
            }
        });
    }

    /**
     * Sends the whole track first; when the list is hidden an event is being viewed, so the
     * selection is reapplied on top.
     */
    public void updateMap() {
        boolean listIsShown = recyclerView.getVisibility() == View.VISIBLE;
        listener.onTrackShown(getPoints(), getMarkers(), listIsShown);
        if(!listIsShown) {
            selectItem(selectedIndex);
        }
    }

    /**
     * The list and its background image are always shown or hidden together, and routeToggle is
     * visible only while the list is hidden.
     */
    private void toggleList() {
        if(recyclerView.getVisibility() == View.VISIBLE) {
            backgroundImage.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            routeToggle.setVisibility(View.VISIBLE);
        } else {
            // Row 0 is always the date header and row 1 the summary when the server sends one, so
            // the first event row is firstEvent. Going back from the first event wraps to -1,
            // which shows the whole track.
            routeToggle.setVisibility(View.GONE);
            backgroundImage.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    private void selectPrevious() {
        // From the first event row the step goes back to -1. From -1 it gives -2, which selectItem
        // ignores; for example with firstEvent 2, position 2 goes to -1 and 5 goes to 4.
        selectItem(selectedIndex == firstEvent ? -1 : selectedIndex - 1);
    }

    /**
     * From the overview (-1) the next step is the first event row. Stepping past the last row
     * does nothing, because selectItem ignores positions outside the list.
     */
    private void selectNext() {
        // Example with a header, a summary and three events (items.size() is 5): -1 goes to 2, and
        // 4 would go to 5, which is out of range and ignored.
        selectItem(selectedIndex == -1 ? firstEvent : selectedIndex + 1);
    }

    /**
     * -1 shows the whole track and hides the detail card. Positions firstEvent to items.size()-1 select one
     * event. Any other value, including the header and summary rows, leaves selectedIndex and the
     * map as they were.
     */
    private void selectItem(int position) {
        // Shows the whole track with the list flag true, clears the host map's extra content,
        // hides the detail card and scrolls the list to the top.
        if(position == -1) {
            selectedIndex = position;
            mapItemNumberText.setText(R.string.text_navigator_all);
            listener.onTrackShown(getPoints(), getMarkers(), true);
            listener.onMapCleared();
            routeItemContainer.setVisibility(View.GONE);
            recyclerView.smoothScrollToPosition(0);
        }
        // The range check also guards the RouteItem casts below, since rows under firstEvent are
        // the header and the summary.
        if(position >= firstEvent && position < items.size()) {
            selectedIndex = position;
            if(items.get(position).getValue() == TYPE_GO) {
                // A GO event draws its decoded polyline with no point; a STOP event draws an empty
                // line with its single position.
                listener.onRouteShown(((RouteItem) items.get(position)).event.getDecodedPolyline(), null);
                trackScreen(R.string.analytics_action_route_drive_pressed);
            } else if(items.get(position).getValue() == TYPE_STOP) {
                listener.onRouteShown(new ArrayList<LatLng>(), ((RouteItem)items.get(position)).event.getLatLng());
                trackScreen(R.string.analytics_action_route_stop_pressed);
            }
            // Counter arguments are the 1-based event number and the event count: with firstEvent
            // 2, selectedIndex 4 and 7 items they are 3 and 5.
            mapItemNumberText.setText(String.format(getString(R.string.text_navigator_counter),
                    selectedIndex-firstEvent+1, items.size()-firstEvent));
            showDetails((RouteItem) items.get(position));
            recyclerView.smoothScrollToPosition(position);
        }
    }

    /**
     * Fills the detail card the same way RouteItemViewHolder.bind fills a row, but with a fixed
     * background instead of the row's top, centre or bottom one.
     */
    private void showDetails(RouteItem routeItem) {
        resetItemViews();

        routeItemContainer.setBackgroundResource(R.drawable.bg_main_clickable);
        routeItemContainer.setVisibility(View.VISIBLE);
        setTextIfPresent(eventTimeText, routeItem.event.getEventTime());
        if(routeItem.getValue() == TYPE_STOP) {
            setTextIfPresent(labelText, routeItem.event.getDepartureObject());
            setTextIfPresent(gasText, routeItem.event.getGasLeft());
            setTextIfPresent(parkingText, routeItem.event.getParkingTime());
            setIconRes(labelText, R.drawable.parking);
            setIconRes(eventTimeText, R.drawable.stop);
            setIconRes(gasText, R.drawable.fuel_level);
        } else {
            // The concatenated label is never null, so for GO events the label is always shown.
            setTextIfPresent(labelText, routeItem.event.getDepartureObject() +
                    " -> " + routeItem.event.getArrivalObject());
            setTextIfPresent(gasText, routeItem.event.getFuelUsed());
            setTextIfPresent(drivingText, routeItem.event.getDrivingTime());
            setTextIfPresent(distanceText, routeItem.event.getTraveledDistance());
            setIconRes(labelText, R.drawable.drive);
            setIconRes(eventTimeText, R.drawable.start);
            setIconRes(gasText, R.drawable.fuel);
        }
    }

    /**
     * A null value leaves the view as resetItemViews left it, empty and hidden.
     */
    private void setTextIfPresent(TextView textView, String text) {
        if(text != null) {
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        }
    }

    private void setIconRes(TextView textView, int res) {
        // Puts the icon on the left side; the zeros leave the other sides without a drawable.
        textView.setCompoundDrawablesWithIntrinsicBounds(res, 0, 0, 0);
    }

    /**
     * Every card field is cleared and hidden first, so a value of the previous event never stays
     * on the card when the new event lacks it. headerText is cleared here but not filled by
     * showDetails.
     */
    private void resetItemViews() {
        routeItemContainer.setVisibility(View.VISIBLE);
        eventTimeText.setText("");
        for(TextView view : new TextView[] {
                labelText, parkingText, drivingText, distanceText,
                eventTimeText, headerText, gasText}) {
            // Views that findViewById did not find are skipped.
            if(view != null) {
                view.setText("");
                view.setVisibility(View.GONE);
                view.setTypeface(null, Typeface.NORMAL);
            }
        }
    }

    /**
     * Marker title is the number, a dot and the departure object, for example the third stop gets
     * "3. " followed by its departure text.
     */
    private MapMarkerItem createMarker(EventDTO event, int pointNo) {
        MarkerOptions marker = new MarkerOptions();
        marker.position(event.getLatLng());
        marker.title(pointNo + ". " + event.getDepartureObject());
        marker.icon(markerIcons.getIcon());
        return new MapMarkerItem(marker);
    }

    /**
     * Returns the live list, which the next showRoute clears and refills.
     */
    public List<LatLng> getPoints() {
        return pathPoints != null ? pathPoints : new ArrayList<LatLng>();
    }

    public List<MapMarkerItem> getMarkers() {
        return markers != null ? markers : new ArrayList<MapMarkerItem>();
    }

    /**
     * Any picker type other than the FROM constant opens the picker for dateTo.
     */
    private void showDatePicker(String pickerType) {
        AppDialogFragment dialog;
        if (pickerType.equals("lt.evtelin.www.trackingltclient.PICKER_TYPE_FROM")) {
            dialog = AppDialogFragment.newDatePickerInstance(dateFrom);
            dialog.setTargetFragment(this, REQUEST_FROM_DATE);
        } else {
            dialog = AppDialogFragment.newDatePickerInstance(dateTo);
            dialog.setTargetFragment(this, REQUEST_TO_DATE);
        }
        // The tag is the dialog's simple class name.
        dialog.show(getFragmentManager(), dialog.getClass().getSimpleName());
    }

    /**
     * A null response is ignored and the previous route stays on screen.
     */
    private void showRoute(GetRouteResponse routeData) {
        if(routeData != null) {
            this.routeResponse = routeData;
            markers.clear();
            pathPoints.clear();
            items.clear();
            // The header is added first so it is always row 0, and firstEvent is taken after the
            // optional summary so it points at the first event row.
            items.add(new HeaderItem());
            if(routeResponse.getSummary() != null) {
                items.add(new SummaryItem(routeResponse.getSummary()));
            }
            firstEvent = items.size();
            for(EventDTO event : routeResponse.getEvents()) {
                // Event types other than STOP and GO add no row, no marker and no path points.
                switch(event.getItemType()) {
                    case STOP:
                        items.add(new RouteItem(TYPE_STOP, event));
                        // markers.size()+1 is taken before the add, so the first stop is numbered
                        // 1 and the second 2.
                        markers.add(createMarker(event, markers.size()+1));
                        break;
                    case GO:
                        items.add(new RouteItem(TYPE_GO, event));
                        pathPoints.addAll(event.getDecodedPolyline());
                        break;
                }
            }
            // Rows from firstEvent on are cast to RouteItem here. The first event gets the top
            // background. The last one gets the bottom background only when there is a second
            // event, so a single event keeps the centre background.
            if(items.size() > firstEvent + 1) {
                ((RouteItem)items.get(firstEvent)).setTopBackground();
                ((RouteItem)items.get(items.size()-1)).setBottomBackground();
            }
            // The adapter is notified before selectItem, which scrolls to the selected position in
            // the rebuilt list.
            adapter.notifyDataSetChanged();
            // A new fragment holds -1 here, so the first load shows the whole track.
            selectItem(selectedIndex);
        }
    }

    /**
     * Event row for one STOP or GO event; its background is green for GO and blue for STOP, centre
     * by default, with showRoute switching the first and last rows to top and bottom.
     */
    private class RouteItem extends IdHolder {
        private EventDTO event;
        int backgroundRes;

        RouteItem(int viewType, EventDTO event) {
            super(viewType);
            this.event = event;
            backgroundRes = viewType == TYPE_GO ?
                    R.drawable.list_green_center_selector : R.drawable.list_blue_center_selector;
        }

        void setTopBackground() {
            backgroundRes = getValue() == TYPE_GO ?
                    R.drawable.list_green_top_selector :
                    R.drawable.list_blue_top_selector;
        }

        void setBottomBackground() {
            backgroundRes = getValue() == TYPE_GO ?
                    R.drawable.list_green_bottom_selector :
                    R.drawable.list_blue_bottom_selector;
        }
    }

    /**
     * Summary row; present only when the response carries a summary.
     */
    private class SummaryItem extends IdHolder {
        private SummaryDTO summary;

        SummaryItem(SummaryDTO summary) {
            super(TYPE_SUMMARY);
            this.summary = summary;
        }
    }

    /**
     * Date header row; it carries no data because its holder reads dateFrom, dateTo and
     * dateExpanded from the fragment.
     */
    private class HeaderItem extends IdHolder {
        HeaderItem() {
            super(TYPE_DATE_HEADER);
        }
    }

    /**
     * All click listeners are set again on every bind, so a reused holder always acts on the
     * fragment's current dates.
     */
    private class DateViewHolder extends BaseViewHolder<IdHolder> {
        private ImageView visibilityToggle = (ImageView) itemView.findViewById(R.id.visibility_toggler);
        private LinearLayout dateTopContainer = (LinearLayout) itemView.findViewById(R.id.date_top_container);
        private LinearLayout expandableContainer = (LinearLayout) itemView.findViewById(R.id.expandable_container);

        private TextView dateFromText = (TextView) itemView.findViewById(R.id.date_from);
        private TextView dateToText = (TextView) itemView.findViewById(R.id.date_to);
        private TextView refreshButton = (TextView) itemView.findViewById(R.id.refresh);

        private TextView todayButton = (TextView) itemView.findViewById(R.id.date_today);
        private TextView threeDaysButton = (TextView) itemView.findViewById(R.id.date_3days);
        private TextView weekButton = (TextView) itemView.findViewById(R.id.date_week);

        DateViewHolder(ViewGroup root, int layoutId) {
            super(root, layoutId);
        }

        @Override
        public void bind(IdHolder item) {
            dateFromText.setText(dateFrom.toString());
            dateToText.setText(dateTo.toString());

            if (dateExpanded) {
                expandableContainer.setVisibility(View.VISIBLE);
                visibilityToggle.setImageResource(R.drawable.ic_action_drop_hide);
                dateTopContainer.setBackgroundResource(R.drawable.bg_top_black_clickable);
            } else {
                expandableContainer.setVisibility(View.GONE);
                visibilityToggle.setImageResource(R.drawable.ic_drop_down);
                dateTopContainer.setBackgroundResource(R.drawable.bg_main_clickable);
            }

            visibilityToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Inverts the current panel visibility; the rebind then draws the open or
                    // closed state from dateExpanded.
                    dateExpanded = expandableContainer.getVisibility() != View.VISIBLE;
                    adapter.notifyItemChanged(getAdapterPosition());
                    trackScreen(R.string.analytics_action_route_date_toggle);
                }
            });

            dateFromText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDatePicker("lt.evtelin.www.trackingltclient.PICKER_TYPE_FROM");
                    trackScreen(R.string.analytics_action_route_from_date);
                }
            });

            dateToText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDatePicker("lt.evtelin.www.trackingltclient.PICKER_TYPE_TO");
                    trackScreen(R.string.analytics_action_route_to_date);
                }
            });

            todayButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectPeriod(CustomDateType.TODAY);
                }
            });

            threeDaysButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectPeriod(CustomDateType.THREEDAYS);
                }
            });

            weekButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectPeriod(CustomDateType.WEEK);
                }
            });

            refreshButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Refresh collapses the panel and loads the route for the dates now shown.
                    dateExpanded = false;
                    adapter.notifyItemChanged(0);
                    loadRoute();
                }
            });
        }

        /**
         * Clears the highlight of all three period buttons and sets the dates in place; the route
         * is only fetched when refresh is pressed. Example for WEEK on day d: dateFrom is d-6 and
         * dateTo is d+1; THREEDAYS gives d-2, TODAY gives d.
         */
        private void selectPeriod(CustomDateType customDateType) {
            todayButton.setBackgroundResource(android.R.color.transparent);
            threeDaysButton.setBackgroundResource(android.R.color.transparent);
            weekButton.setBackgroundResource(android.R.color.transparent);
            switch(customDateType) {
                case TODAY:
                    dateFrom = LocalDate.now();
                    break;
                case THREEDAYS:
                    dateFrom = LocalDate.now().minusDays(2);
                    break;
                case WEEK:
                    dateFrom = LocalDate.now().minusDays(6);
                    break;
            }
            // Every period ends on tomorrow, the same end as the default range.
            dateTo = LocalDate.now().plusDays(1);
            dateFromText.setText(dateFrom.toString());
            dateToText.setText(dateTo.toString());

            trackScreen(R.string.analytics_action_route_date_period);
        }
    }

    /**
     * Shows the fragment's items list by reference; each row's view type is its item's value.
     */
    private class RouteAdapter extends RecyclerView.Adapter {
        private List<IdHolder> items;

        RouteAdapter(List<IdHolder> items) {
            this.items = items;
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // A view type outside the four constants leaves the holder null.
            BaseViewHolder holder = null;
            switch(viewType) {
                case TYPE_DATE_HEADER:
                    holder = new DateViewHolder(parent, R.layout.view_date_expandable);
                    break;
                case TYPE_GO:
                case TYPE_STOP:
                    holder = new RouteItemViewHolder(parent, R.layout.list_item_route_universal);
                    break;
                case TYPE_SUMMARY:
                    holder = new SummaryViewHolder(parent, R.layout.view_route_summary_header);
                    break;
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((BaseViewHolder) holder, position);
        }

        public void bindHolder(BaseViewHolder holder, int position) {
            holder.bind(items.get(position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            return items.get(position).getValue();
        }
    }

    /**
     * Summary row; a tap hides the list and switches to the whole-track view.
     */
    private class SummaryViewHolder extends BaseViewHolder<IdHolder>
    implements View.OnClickListener{

        private View container = itemView.findViewById(R.id.container_route_summary);
        private TextView drivingText = (TextView) itemView.findViewById(R.id.summary_driving);
        private TextView parkingText = (TextView) itemView.findViewById(R.id.summary_parking);
        private TextView fuelText = (TextView) itemView.findViewById(R.id.summary_fuel);
        private TextView distanceText = (TextView) itemView.findViewById(R.id.summary_distance);
        private TextView odometerText = (TextView) itemView.findViewById(R.id.summary_odometer);
        private TextView countriesText = (TextView) itemView.findViewById(R.id.summary_countries);

        SummaryViewHolder(ViewGroup root, int layoutId) {
            super(root, layoutId);
        }

        @Override
        public void bind(IdHolder item) {
            container.setOnClickListener(this);
            SummaryDTO summary = ((SummaryItem)item).summary;
            setTextIfNotEmpty(drivingText, summary.getDriveTime());
            setTextIfNotEmpty(parkingText, summary.getParkingTime());
            setTextIfNotEmpty(fuelText, summary.getFuelConsumed());
            setTextIfNotEmpty(distanceText, summary.getDistance());
            setTextIfNotEmpty(odometerText, summary.getOdometer());
            setTextIfNotEmpty(countriesText, summary.getCountriesPassed());
        }

        /**
         * Unlike setTextIfPresent, this also hides the view for null or empty values, which
         * matters because holders are reused for other data.
         */
        private void setTextIfNotEmpty(TextView textView, String value) {
            if(value != null && !value.equals("")) {
                textView.setText(value);
                textView.setVisibility(View.VISIBLE);
            } else {
                textView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            toggleList();
            selectItem(-1);
            trackScreen(R.string.analytics_action_route_summary_pressed);
        }
    }

    private class RouteItemViewHolder extends BaseViewHolder<IdHolder>
            implements View.OnClickListener {

        private View container = itemView.findViewById(R.id.cont_route_item);
        private TextView headerText = (TextView) itemView.findViewById(R.id.tv_header);
        private TextView labelText = (TextView) itemView.findViewById(R.id.tv_label);
        private TextView eventTimeText = (TextView) itemView.findViewById(R.id.event_time);
        private TextView gasText = (TextView) itemView.findViewById(R.id.gas);
        private TextView parkingText = (TextView) itemView.findViewById(R.id.parking);
        private TextView drivingText = (TextView) itemView.findViewById(R.id.driving);
        private TextView distanceText = (TextView) itemView.findViewById(R.id.travelDistance);

        RouteItemViewHolder(ViewGroup root, int layoutId) {
            super(root, layoutId);
        }

        @Override
        public void bind(IdHolder item) {
            // Holders are reused, so all texts are cleared and hidden before the new event is
            // shown.
            resetViews();
            RouteItem routeItem = (RouteItem) item;
            // The background chosen in showRoute marks the first and last event rows.
            container.setBackgroundResource(routeItem.backgroundRes);
            setTextIfPresent(eventTimeText, routeItem.event.getEventTime());
            if(item.getValue() == TYPE_STOP) {
                setTextIfPresent(labelText, routeItem.event.getDepartureObject());
                setTextIfPresent(gasText, routeItem.event.getGasLeft());
                setTextIfPresent(parkingText, routeItem.event.getParkingTime());
                setIconRes(labelText, R.drawable.parking);
                setIconRes(eventTimeText, R.drawable.stop);
                setIconRes(gasText, R.drawable.fuel_level);
            } else {
                setTextIfPresent(labelText, routeItem.event.getDepartureObject() +
                        " -> " + routeItem.event.getArrivalObject());
                setTextIfPresent(gasText, routeItem.event.getFuelUsed());
                setTextIfPresent(drivingText, routeItem.event.getDrivingTime());
                setTextIfPresent(distanceText, routeItem.event.getTraveledDistance());
                setIconRes(labelText, R.drawable.drive);
                setIconRes(eventTimeText, R.drawable.start);
                setIconRes(gasText, R.drawable.fuel);
            }
            container.setOnClickListener(this);
        }

        private void resetViews() {
            container.setVisibility(View.VISIBLE);
            eventTimeText.setText("");
            for(TextView view : new TextView[] {
                    labelText, parkingText, drivingText, distanceText,
                    eventTimeText, headerText, gasText}) {
                if(view != null) {
                    view.setText("");
                    view.setVisibility(View.GONE);
                    view.setTypeface(null, Typeface.NORMAL);
                }
            }
        }

        @Override
        public void onClick(View v) {
            // The tap comes from the visible list, so toggleList hides it; the tapped adapter
            // position then becomes the selection.
            toggleList();
            selectItem(getAdapterPosition());
        }
    }
}
