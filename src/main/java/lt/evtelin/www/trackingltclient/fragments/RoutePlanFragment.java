/*
 * Lets the user type an address, pick a suggestion from the autocomplete list and request
 * directions from a fixed origin to that address. The result is shown as a destination, distance
 * and duration summary and is also passed to the host activity through NotificationListener. The
 * host must implement that interface, because onAttach casts to it. The last shown
 * DirectionsResult lives in the directions field. It is written to the saved state and shown again
 * on restore. clearDirections drops it, and onDetach tells the host the route is gone.
 */
package lt.evtelin.www.trackingltclient.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.m4b.maps.model.LatLng;

import java.util.ArrayList;

import lt.evtelin.www.trackingltclient.App;
import lt.evtelin.www.trackingltclient.R;
import lt.evtelin.www.trackingltclient.adapters.LocationAdapter;
import lt.evtelin.www.trackingltclient.connection.HttpError;
import lt.evtelin.www.trackingltclient.connection.HttpResponseListener;
import lt.evtelin.www.trackingltclient.data.Location;
import lt.evtelin.www.trackingltclient.directions.model.DirectionsRequest;
import lt.evtelin.www.trackingltclient.directions.model.DirectionsResult;
import lt.evtelin.www.trackingltclient.listeners.NotificationListener;
import lt.evtelin.www.trackingltclient.networkTasks.NetworkTaskManager;
import lt.evtelin.www.trackingltclient.utils.KeyboardUtils;
import lt.evtelin.www.trackingltclient.utils.SimpleTextWatcher;
import lt.evtelin.www.trackingltclient.utils.SnackbarHelper;
import lt.evtelin.www.trackingltclient.utils.ToastHelper;

public class RoutePlanFragment extends BaseFragment
{
	private AutoCompleteTextView addressInput;
	private ImageButton clearAddressButton;

	private View directionsLayout;
	private TextView destAddressView;
	private TextView distanceView;
	private TextView durationView;

	private NotificationListener callback;
	/**
	 * The route currently on screen, or null when nothing is shown. It is the only value saved
	 * across recreation and the only source refreshDirections can resend.
	 */
	private DirectionsResult directions;

	/**
	 * Start point for every directions request. It stays null until setOrigin is called or
	 * onActivityCreated reads it from the arguments.
	 */
	private LatLng origin = null;

	public static RoutePlanFragment newInstance(LatLng origin)
	{
		Bundle args = new Bundle();

		// This key must match the one read in onActivityCreated, or origin stays null.
		args.putParcelable("lt.evtelin.www.trackingltclient.ARGS_LAT_LNG", origin);

		RoutePlanFragment fragment = new RoutePlanFragment();

		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);

		// The host activity must implement NotificationListener, otherwise this cast throws a
		// ClassCastException while attaching.
		callback = (NotificationListener) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_route_plan, container, false);

		addressInput = (AutoCompleteTextView) view.findViewById(R.id.addressSearch);
		clearAddressButton = (ImageButton) view.findViewById(R.id.clearAddress);

		directionsLayout = view.findViewById(R.id.directionsLayout);

		destAddressView = (TextView) view.findViewById(R.id.destAddress);
		distanceView = (TextView) view.findViewById(R.id.travelDistance);
		durationView = (TextView) view.findViewById(R.id.approxDuration);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		analyticsTracker.sendScreenView("lt.evtelin.www.trackingltclient.RoutePlanFragment");

		// The adapter starts with an empty list and this fragment never adds to it. Item clicks
		// read the chosen Location back from it by position.
		final LocationAdapter adapter = new LocationAdapter(getActivity(), new ArrayList<Location>());

		// The arguments are read only when origin is still null, so a value passed to setOrigin
		// before this point wins over the one given to newInstance.
		if (origin == null)
		{
			origin = getArguments().getParcelable("lt.evtelin.www.trackingltclient.ARGS_LAT_LNG");
		}

		// Show error messages
		if (!App.isNetworkAvailable())
		{
			// This only warns. The listeners below are still wired and requests can still be sent.
			ToastHelper.showLongToast(activity, R.string.error_no_network);
		}

		clearAddressButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Focus is cleared first so the focus listener hides the keyboard. Clearing the
				// text then hides this button through the text watcher.
				addressInput.clearFocus();
				addressInput.setText("");
				clearDirections();
			}
		});

		addressInput.addTextChangedListener(new SimpleTextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// The clear button shows only while there is text. For example, deleting the last
				// character brings the length to 0, which hides it.
				int visibility = s.length() > 0 ? View.VISIBLE : View.GONE;

				clearAddressButton.setVisibility(visibility);
			}
		});

		addressInput.setAdapter(adapter);
		addressInput.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if (hasFocus)
				{
					KeyboardUtils.showKeyboard(activity);
				} else
				{
					KeyboardUtils.hideKeyboard(activity, addressInput);
				}
			}
		});

		addressInput.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Clearing focus hides the keyboard through the focus listener before the request
				// starts.
				addressInput.clearFocus();

				Location location = adapter.getLocation(position);

				// The destination is sent as the long address text, not as coordinates.
				DirectionsRequest request = new DirectionsRequest(origin, location.getAddressLong());

				requestDirections(request);

				trackScreen(R.string.analytics_action_plan_location_select);
			}
		});

		directionsLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Tapping the summary only asks the host to hide this view. The stored route is
				// kept for refreshDirections.
				callback.onHidden();

				trackScreen(R.string.analytics_action_plan_directions_select);
			}
		});

		// Restoring runs after every listener is wired, so showDirections works on fully set-up
		// views.
		if (savedInstanceState != null)
		{
			restoreState(savedInstanceState);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		// The value may be null. restoreState then shows nothing.
		outState.putParcelable("lt.evtelin.www.trackingltclient.DIRECTIONS_DATA", directions);

		super.onSaveInstanceState(outState);
	}

	@Override
	public void onDetach()
	{
		// The host is told the route is gone whenever this fragment leaves its activity. The
		// directions field itself is not reset here.
		callback.onDirectionsCleared();

		super.onDetach();
	}

	@Override
	public void initViews()
	{

	}

	private void restoreState(Bundle savedInstanceState)
	{
		directions = savedInstanceState.getParcelable("lt.evtelin.www.trackingltclient.DIRECTIONS_DATA");

		if (directions != null)
		{
			showDirections(directions);
		}
	}

	/**
	 * Loading is switched on here and switched off by whichever of the success or failure handlers
	 * runs. On a network error the snackbar retry resends the same request object. Any other error
	 * clears the shown route and shows the error text.
	 */
	private void requestDirections(final DirectionsRequest request)
	{
		callbacks.onLoadingChanged(true);

		NetworkTaskManager.getDirections(getActivity(), request, new HttpResponseListener()
		{
			@Override
			public void onRequestSuccessful(@NonNull Object response)
			{
				handleResponse((DirectionsResult) response);
			}

			public void handleResponse(@NonNull DirectionsResult data)
			{
				callbacks.onLoadingChanged(false);

				showDirections(data);
			}

			@Override
			public void onRequestFailed(@NonNull HttpError httpError)
			{
				callbacks.onLoadingChanged(false);

				if (httpError.isNetworkError())
				{
					SnackbarHelper.showSnackbarForResource(getActivity(),
							httpError.getErrorRes(),
							R.string.button_retry, new View.OnClickListener()
							{
								@Override
								public void onClick(View v)
								{
									requestDirections(request);
								}
							});
				} else
				{
					clearDirections();

					ToastHelper.showLongToast(activity, httpError.getErrorRes());
				}
			}
		});
	}

	/**
	 * A null result is ignored and the previous display stays as it was. A non-null result
	 * replaces the stored route, fills the summary and is forwarded to the host.
	 */
	private void showDirections(DirectionsResult directions)
	{
		if (directions != null)
		{
			this.directions = directions;

			directionsLayout.setVisibility(View.VISIBLE);

			destAddressView.setText(directions.getEndAddress());
			distanceView.setText(directions.getDistanceText());
			durationView.setText(directions.getDurationText());

			callback.onNotificationReceived(directions);
		}
	}

	private void clearDirections()
	{
		directionsLayout.setVisibility(View.GONE);

		destAddressView.setText("");
		distanceView.setText("");
		durationView.setText("");

		// Called only from user or error paths. The stored directions go too, so neither a restore
		// nor refreshDirections brings the route back.
		directions = null;
		callback.onDirectionsCleared();
	}

	/**
	 * Resends the stored route to the host without a network call. It does nothing while the
	 * fragment is not added or when no route is stored.
	 */
	public void refreshDirections()
	{
		if (isAdded() && directions != null)
		{
			callback.onNotificationReceived(directions);

			addressInput.clearFocus();
		}
	}

	/**
	 * The new origin only affects later requests. A route already on screen is not recalculated.
	 */
	public void setOrigin(LatLng origin)
	{
		this.origin = origin;
	}
}
