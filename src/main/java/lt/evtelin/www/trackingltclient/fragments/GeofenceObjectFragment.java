/*
 * Shows a tracked device's geofences one at a time, with previous/next navigation, an "all"
 * position, an address search and arrive/leave type buttons. The host activity must implement
 * GeofenceListener, and loads, selections, removals and chosen locations are all passed to it. The
 * list is read from the local database through DatabaseUtils callbacks, keyed by the parsed hwid.
 * Deleting first calls the server, then removes the local row, then either reloads or closes.
 * While resumed, a matching local broadcast triggers a reload; opened with a geofence id, the
 * fragment shows just that geofence and closes once it is removed.
 */
package lt.evtelin.www.trackingltclient.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import lt.evtelin.www.trackingltclient.App;
import lt.evtelin.www.trackingltclient.R;
import lt.evtelin.www.trackingltclient.activities.LoginActivity;
import lt.evtelin.www.trackingltclient.adapters.LocationAdapter;
import lt.evtelin.www.trackingltclient.connection.HttpError;
import lt.evtelin.www.trackingltclient.connection.HttpResponseListener;
import lt.evtelin.www.trackingltclient.data.Location;
import lt.evtelin.www.trackingltclient.database.DatabaseUtils;
import lt.evtelin.www.trackingltclient.database.DatabaseWorker;
import lt.evtelin.www.trackingltclient.database.dataObjects.Geofence;
import lt.evtelin.www.trackingltclient.listeners.GeofenceListener;
import lt.evtelin.www.trackingltclient.networkTasks.NetworkTaskManager;
import lt.evtelin.www.trackingltclient.networkTasks.response.RemoveGeofenceResponse;
import lt.evtelin.www.trackingltclient.utils.BearingParser;
import lt.evtelin.www.trackingltclient.utils.KeyboardUtils;
import lt.evtelin.www.trackingltclient.utils.SimpleTextWatcher;
import lt.evtelin.www.trackingltclient.utils.SnackbarHelper;
import lt.evtelin.www.trackingltclient.utils.ToastHelper;

/**
 * selectedIndex drives what is shown: -1 means the "all" position with no single geofence chosen,
 * and any other value is an index into geofences.
 */
public class GeofenceObjectFragment extends BaseFragment {

    /**
     * Request code given to the confirm dialog as its target request, so its result comes back to
     * onActivityResult and is matched there.
     */
    private static final int REQUEST_DELETE_GEOFENCE = 100;


    private AutoCompleteTextView addressSearch;
    private ImageButton clearAddressButton;

    private View objectContainer, objectDataContainer;
    private TextView objectTitle, objectAddress, objectInactive, objectNumber;
    private Button deleteButton;
    private View navigatorsView;
    private ImageButton previousButton, nextButton;

    private View objectTypeContainer;
    private Button arriveTypeButton, leaveTypeButton;

    private String hwid;
    private List<Geofence> geofences;
    /**
     * Null means list mode. A non-null id means single-geofence mode, which changes how the delete
     * button and a completed removal behave.
     */
    private Long geofenceId = null;
    private GeofenceReceiver geofenceReceiver;

    /**
     * Starts at -1, so a first load of several geofences opens on "all" unless a saved index is
     * restored.
     */
    private int selectedIndex = -1;

    private GeofenceListener geofenceListener;

    public static GeofenceObjectFragment newInstance(String hwid) {
        Bundle args = new Bundle();
        args.putString("lt.evtelin.www.trackingltclient.ARGS_HWID", hwid);
        GeofenceObjectFragment fragment = new GeofenceObjectFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only a positive id is stored, so an id of 0 or below produces the same list-mode fragment as
     * newInstance.
     */
    public static GeofenceObjectFragment newInstanceWithGeofence(String hwid, long id) {
        Bundle args = new Bundle();
        args.putString("lt.evtelin.www.trackingltclient.ARGS_HWID", hwid);
        if (id > 0){
            args.putLong("lt.evtelin.www.trackingltclient.ARGS_GEOFENCE_ID", id);
        }
        GeofenceObjectFragment fragment = new GeofenceObjectFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast fails with ClassCastException if the host activity does not implement
        // GeofenceListener.
        geofenceListener = (GeofenceListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_geofence_object, container, false);
        addressSearch = (AutoCompleteTextView) view.findViewById(R.id.addressSearch);
        clearAddressButton = (ImageButton) view.findViewById(R.id.clearAddress);
        objectContainer = view.findViewById(R.id.objectContainer);
        objectDataContainer = view.findViewById(R.id.objectDataContainer);
        objectTitle = (TextView) view.findViewById(R.id.objectTitle);
        objectAddress = (TextView) view.findViewById(R.id.objectAddress);
        objectInactive = (TextView) view.findViewById(R.id.objectInactive);
        objectNumber = (TextView) view.findViewById(R.id.objectNumber);
        deleteButton = (Button) view.findViewById(R.id.deleteButton);
        navigatorsView = view.findViewById(R.id.navigators);
        previousButton = (ImageButton) view.findViewById(R.id.previousObject);
        nextButton = (ImageButton) view.findViewById(R.id.nextObject);
        objectTypeContainer = view.findViewById(R.id.objectTypeContainer);
        arriveTypeButton = (Button) view.findViewById(R.id.arriveType);
        leaveTypeButton = (Button) view.findViewById(R.id.leaveType);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        analyticsTracker.sendScreenView("lt.evtelin.www.trackingltclient.GeofenceObjectFragment");
        // Restored before any load, so the later showObject and Math.min calls use the saved
        // index.
        restoreState(savedInstanceState);
        bindListeners();
        // Only a warning; loading still goes ahead because geofences come from the local database.
        if(App.isNetworkAvailable() == false){
            ToastHelper.showLongToast(activity, R.string.error_no_network);
        }

        Bundle args = getArguments();
        hwid = args.getString("lt.evtelin.www.trackingltclient.ARGS_HWID");
        // In single-geofence mode, updateVisibility sees a one-item list and sets selectedIndex to
        // 0, so showObject then shows that geofence. If the row no longer exists, the fragment
        // closes instead.
        if(args.containsKey("lt.evtelin.www.trackingltclient.ARGS_GEOFENCE_ID")) {
            geofenceId = args.getLong("lt.evtelin.www.trackingltclient.ARGS_GEOFENCE_ID");
            Geofence geofence = DatabaseUtils.getGeofence(geofenceId);
            if(geofence == null) {
                closeFragment();
            } else {
                geofences = new ArrayList<>();
                geofences.add(geofence);
                updateVisibility();
                geofenceListener.onGeofencesLoaded(geofences);
                showObject(selectedIndex);
            }
        } else {
            loadGeofences();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the selected index is saved. The list itself is rebuilt from the database in
        // onActivityCreated.
        outState.putInt("lt.evtelin.www.trackingltclient.STATE_SELECTED_GEOFENCE", selectedIndex);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch(requestCode) {
            case REQUEST_DELETE_GEOFENCE:
                if(resultCode == Activity.RESULT_OK) {
                    // Deletes whichever geofence is selected when the dialog returns OK. Any other
                    // result leaves the list unchanged.
                    deleteGeofence(selectedIndex);
                }
                break;
        }
    }

    @Override
    public void onResume() {
        // A fresh receiver is registered on each resume and unregistered in onPause, so broadcasts
        // are handled only while the fragment is resumed.
        geofenceReceiver = new GeofenceReceiver();
        IntentFilter geofenceFilter = new IntentFilter("lt.evtelin.www.trackingltclient.ACTION_GEOFENCE");
        LocalBroadcastManager.getInstance(activity).registerReceiver(geofenceReceiver,
                geofenceFilter);
        super.onResume();
    }

    @Override
    public void onPause() {
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(geofenceReceiver);
        super.onPause();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Tells the host activity that the geofence is gone whenever the fragment detaches,
        // whatever the reason.
        geofenceListener.onGeofenceRemoved();
    }

    @Override
    public void initViews() {
    }

    private void restoreState(Bundle savedState) {
        if (savedState != null) {
            selectedIndex = savedState.getInt("lt.evtelin.www.trackingltclient.STATE_SELECTED_GEOFENCE");
        }
    }

    private void bindListeners() {
        previousButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showPreviousObject();
                trackScreen(R.string.analytics_action_geofence_previous);
            }

        });
        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showNextObject();
                trackScreen(R.string.analytics_action_geofence_next);
            }

        });

        deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // In single-geofence mode with the inactive label visible, the geofence is removed
                // from the local database only, with no dialog and no server call. In every other
                // case the user must confirm, and deletion then goes through the server.
                if(geofenceId != null && objectInactive.getVisibility() != View.GONE) {
                    trackScreen(R.string.analytics_action_geofence_delete);
                    Geofence geofence = DatabaseUtils.getGeofence(geofenceId);
                    // If the row is already gone, getGeofence gives null, and onGeofenceRemoved
                    // then just reloads.
                    onGeofenceRemoved(geofence);
                } else {
                    confirmDelete();
                }
            }
        });

        final LocationAdapter adapter = new LocationAdapter(getActivity(), new ArrayList<Location>());
        addressSearch.setAdapter(adapter);

        clearAddressButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                addressSearch.clearFocus();
                addressSearch.setText("");
                geofenceListener.onGeofenceCleared();
                // Reselecting the current index sends the selection to the listener again after
                // the search is cleared.
                showObject(selectedIndex);
            }

        });

        addressSearch.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Show clear button
                int visibility = s.length() > 0 ? View.VISIBLE : View.GONE;
                clearAddressButton.setVisibility(visibility);
            }
        });

        addressSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    KeyboardUtils.showKeyboard(activity);
                } else {
                    KeyboardUtils.hideKeyboard(activity, addressSearch);
                }
            }
        });

        addressSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                addressSearch.clearFocus();
                Location result = adapter.getLocation(position);
                geofenceListener.onLocationSelected(result);
                // Choosing a location reveals the arrive/leave buttons. Pressing either one hides
                // them again.
                setObjectTypeVisible(true);
                trackScreen(R.string.analytics_action_geofence_location_select);
            }
        });

        arriveTypeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setObjectTypeVisible(false);
                geofenceListener.onGeofenceTypeSelected(Geofence.Type.ARRIVE);
                trackScreen(R.string.analytics_action_geofence_arrive);
            }
        });

        leaveTypeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setObjectTypeVisible(false);
                geofenceListener.onGeofenceTypeSelected(Geofence.Type.LEAVE);
                trackScreen(R.string.analytics_action_geofence_leave);
            }
        });
    }

    private void loadGeofences() {
        // Results arrive on the callback. Each load replaces the whole list and reselects the
        // stored index, or the last geofence when the list got shorter.
        DatabaseUtils.getGeofences(BearingParser.parse(hwid), new DatabaseWorker.Callback() {
            @Override
            public void onResponseReceived(Object response) {
                handleGeofences((List<Geofence>) response);
            }

            private void handleGeofences(List<Geofence> geofenceList) {
                // A load that finishes after the screen was left changes nothing.
                if (!isAdded()) {
                    return;
                }
                geofences = geofenceList;
                updateVisibility();
                geofenceListener.onGeofencesLoaded(geofenceList);
                // Worked cases: selectedIndex 4 with 3 results gives showObject(2), and -1 stays
                // on "all". With one result, updateVisibility has already set the index to 0. An
                // empty list gives -1, but showObject ignores it because the list is empty.
                showObject(Math.min(selectedIndex, geofenceList.size() - 1));
            }
        });
    }

    /**
     * Requires geofences to be non-null. Zero items hides the whole object container. One item
     * forces index 0 and hides the navigators. Two or more items show both the data and the
     * navigators.
     */
    private void updateVisibility() {
        if(isAdded()) {
            int visible;
            if(geofences.size() == 0) {
                visible = View.GONE;
            } else if(geofences.size() == 1) {
                visible = View.VISIBLE;
                selectedIndex = 0;
                showGeofence(geofences.get(selectedIndex));
                objectDataContainer.setVisibility(View.VISIBLE);
                navigatorsView.setVisibility(View.GONE);
            } else {
                visible = View.VISIBLE;
                objectDataContainer.setVisibility(View.VISIBLE);
                navigatorsView.setVisibility(View.VISIBLE);
            }
            objectContainer.setVisibility(visible);
        }
    }

    private void showNextObject() {
        // Stops at the last geofence. For example, index 2 in a list of 3 gives 3, which is not
        // below 3, so nothing changes.
        int index = selectedIndex + 1;
        if(index < geofences.size()) {
            showObject(index);
        }
    }

    private void showPreviousObject() {
        int index = selectedIndex - 1;
        // Can step back to -1, the "all" position, but never below it.
        if(index >= -1) {
            showObject(index);
        }
    }

    private void showObject(int index) {
        if(geofences.size() != 0) {
            // The "all" position shows the navigator text, hides the geofence details and tells
            // the listener there is no selection.
            if(index == -1) {
                objectNumber.setText(R.string.text_navigator_all);
                objectDataContainer.setVisibility(View.GONE);
                geofenceListener.onGeofenceSelected(null);
            } else {
                Geofence geofence = geofences.get(index);
                // The counter is 1-based: index 0 in a list of 3 formats as 1 and 3.
                objectNumber.setText(String.format(getString(R.string.text_navigator_counter), index + 1,
                    geofences.size()));
                showGeofence(geofence);
                objectDataContainer.setVisibility(View.VISIBLE);
                geofenceListener.onGeofenceSelected(geofence);
            }
            // The index is stored only when the list is non-empty, so calls made on an empty list
            // leave the previous value in place.
            selectedIndex = index;
        }
    }

    private void showGeofence(Geofence geofence) {
        objectTitle.setText(geofence.getType().getTitleRes());
        objectAddress.setText(geofence.getAddressString());
        // The delete button reads this label's visibility to decide whether an inactive geofence
        // can be removed without confirmation.
        objectInactive.setVisibility(geofence.getActive() ? View.GONE : View.VISIBLE);
    }

    private void confirmDelete() {
        AppDialogFragment dialog = AppDialogFragment.newConfirmInstance(R.string.text_title_delete_geofence,
                R.string.text_message_delete_geofence, R.string.button_delete);
        // Setting the target fragment routes the dialog's result to onActivityResult with
        // REQUEST_DELETE_GEOFENCE.
        dialog.setTargetFragment(this, REQUEST_DELETE_GEOFENCE);
        dialog.show(getFragmentManager(), dialog.getClass().getSimpleName());
    }

    /**
     * The position is captured so that a retry from the snackbar deletes the same index again.
     */
    private void deleteGeofence(final int position) {
        final Geofence geofence = geofences.get(position);
        // The loading indicator stays on until the request succeeds or fails, and both paths
        // switch it off.
        callbacks.onLoadingChanged(true);
        NetworkTaskManager.removeGeofence(activity, geofence, new HttpResponseListener() {
            @Override
            public void onRequestSuccessful(@NonNull Object response) {
                onGeofenceDeleted((RemoveGeofenceResponse) response);
            }

            @Override
            public void onRequestFailed(@NonNull HttpError error) {
                callbacks.onLoadingChanged(false);
                // Network errors offer a retry. Any other error shows its message and logs the
                // user out.
                if(error.isNetworkError()) {
                    SnackbarHelper.showSnackbarForResource(getActivity(), error.getErrorRes(),
                            R.string.button_retry, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    deleteGeofence(position);
                                }
                            });
                } else {
                    ToastHelper.showLongToast(getActivity(), error.getErrorRes());
                    LoginActivity.logout(getActivity());
                }
            }

            public void onGeofenceDeleted(@NonNull RemoveGeofenceResponse response) {
                callbacks.onLoadingChanged(false);
                // After the server confirms the removal, the local row is removed and the list is
                // refreshed or the fragment closed.
                onGeofenceRemoved(geofence);
            }
        });
    }

    private void onGeofenceRemoved(Geofence geofence) {
        // A null geofence has no row to remove, so the list is simply reloaded.
        if(geofence == null) {
            loadGeofences();
        } else {
            DatabaseUtils.removeGeofence(geofence.getGeofenceId(), new DatabaseWorker.Callback() {

                @Override
                public void onResponseReceived(Object response) {
                    onGeofenceRowRemoved((Boolean) response);
                }

                public void onGeofenceRowRemoved(Boolean success) {
                    // The success flag is not checked here. Single-geofence mode closes the
                    // fragment, and list mode reloads the remaining geofences.
                    if(geofenceId != null) {
                        closeFragment();
                    } else {
                        loadGeofences();
                    }
                }
            });
        }
    }

    private void closeFragment() {
        // Pops the back stack and also removes this fragment explicitly in a separate transaction.
        getFragmentManager().popBackStack();
        getFragmentManager().beginTransaction().remove(this).commit();
    }

    /**
     * Called from outside; this does nothing unless the fragment is added. It clears the search
     * text and focus, then reloads the list from the database.
     */
    public void resetSearch() {
        if(isAdded()) {
            addressSearch.setText("");
            addressSearch.clearFocus();
            loadGeofences();
        }
    }

    /**
     * Guarded by isAdded because callers may invoke it when the fragment's views are not
     * available.
     */
    public void setObjectTypeVisible(boolean visible) {
        if(isAdded()) {
            objectTypeContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Reloads the list when a geofence broadcast arrives for this fragment's device.
     */
    private class GeofenceReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if(!isAdded()) {
                return;
            }
            // The broadcast's hwid extra is compared with the same parsed hwid used for the
            // database query; when the extra is missing, -1 is compared instead.
            if(intent.getIntExtra("lt.evtelin.www.trackingltclient.EXTRA_HWID", -1) == BearingParser.parse(hwid)) {
                loadGeofences();
            }
        }
    }
}
