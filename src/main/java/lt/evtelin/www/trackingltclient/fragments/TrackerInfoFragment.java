/*
 * Fetches one tracker's details from the server and lists them in a RecyclerView. It then rebuilds
 * a Tracker from those details and reports it to the host through TrackerListener. A fresh start
 * runs loadTrackerInfo, and a recreate restores the last response from saved JSON. Either way,
 * showTrackerInfo refills the shared items list and stores any geofences. After a load,
 * updateTrackerLocation reverse-geocodes the rebuilt tracker on a pool thread and posts it back on
 * the UI thread. Ignition blocking runs in this order: a row button, then a confirm dialog with
 * request code 104, then onActivityResult, then toggleIgnition, which flips ignitionBlocked only
 * when the server answers "OK".
 */
package lt.evtelin.www.trackingltclient.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.m4b.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import lt.evtelin.www.trackingltclient.R;
import lt.evtelin.www.trackingltclient.activities.LoginActivity;
import lt.evtelin.www.trackingltclient.connection.HttpError;
import lt.evtelin.www.trackingltclient.connection.HttpResponseListener;
import lt.evtelin.www.trackingltclient.data.InfoType;
import lt.evtelin.www.trackingltclient.data.Location;
import lt.evtelin.www.trackingltclient.data.Tracker;
import lt.evtelin.www.trackingltclient.data.TrackerInfoItem;
import lt.evtelin.www.trackingltclient.data.TrackerInfoSubItem;
import lt.evtelin.www.trackingltclient.database.DatabaseUtils;
import lt.evtelin.www.trackingltclient.database.dataObjects.Geofence;
import lt.evtelin.www.trackingltclient.geocoding.GeocoderUtils;
import lt.evtelin.www.trackingltclient.listeners.TrackerListener;
import lt.evtelin.www.trackingltclient.networkTasks.NetworkTaskManager;
import lt.evtelin.www.trackingltclient.networkTasks.response.GetTrackerInfoResponse;
import lt.evtelin.www.trackingltclient.networkTasks.response.IgnitionBlockResponse;
import lt.evtelin.www.trackingltclient.utils.BearingParser;
import lt.evtelin.www.trackingltclient.utils.DimenUtils;
import lt.evtelin.www.trackingltclient.utils.SnackbarHelper;
import lt.evtelin.www.trackingltclient.utils.ToastHelper;
import lt.evtelin.www.trackingltclient.holders.BaseViewHolder;

public class TrackerInfoFragment extends BaseFragment
{
	/**
	 * The host activity. It is set in onAttach and must implement TrackerListener.
	 */
	private TrackerListener callback;

	/**
	 * The last response that had items. It is saved as JSON in onSaveInstanceState.
	 */
	private GetTrackerInfoResponse response;
	private Tracker tracker;
	/**
	 * The adapter holds this same list instance. showTrackerInfo therefore clears and refills it
	 * in place rather than assigning a new list.
	 */
	private List<TrackerInfoItem> items = new ArrayList<>();
	/**
	 * The value is read from the host in onActivityCreated. While it is null, bind hides both
	 * ignition buttons. Each successful toggle inverts it.
	 */
	private Boolean ignitionBlocked;

	private TrackerInfoAdapter adapter;
	private RecyclerView recyclerView;

	/**
	 * The adapter position of the licence row that carries the ignition buttons. bind records it
	 * so a successful toggle can redraw just that row.
	 */
	private int selectedPosition = RecyclerView.NO_POSITION;

	public static TrackerInfoFragment newInstance(Tracker tracker)
	{
		Bundle args = new Bundle();

		args.putSerializable("lt.evtelin.www.trackingltclient.ARGS_TRACKER", tracker);

		TrackerInfoFragment fragment = new TrackerInfoFragment();

		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);

		callback = (TrackerListener) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The tracker from the arguments supplies the id for every request and the licence text
		// for the dialog. collectTracker merges the rebuilt values back into it.
		tracker = (Tracker) getArguments().getSerializable("lt.evtelin.www.trackingltclient.ARGS_TRACKER");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_tracker_info, container, false);

		recyclerView = (RecyclerView) view.findViewById(R.id.info_recycler);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		analyticsTracker.sendScreenView("lt.evtelin.www.trackingltclient.TrackerInfoFragment");

		// This is read before the adapter exists, so the first bind already sees the ignition
		// state.
		ignitionBlocked = callback.isIgnitionBlocked();

		adapter = new TrackerInfoAdapter(items);

		recyclerView.setLayoutManager(new LinearLayoutManager(activity));
		recyclerView.setAdapter(adapter);

		if (savedInstanceState == null)
		{
			loadTrackerInfo();
		} else
		{
			restoreState(savedInstanceState);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Code 104 matches the one set in showIgnitionDialog. Only RESULT_OK sends the block or
		// unblock request.
		if (requestCode == 104 && resultCode == Activity.RESULT_OK)
		{
			toggleIgnition();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		View view = getView();

		if (view != null)
		{
			// Visibility is saved only once a view exists. A missing key reads back as 0, which
			// equals View.VISIBLE.
			outState.putInt("lt.evtelin.www.trackingltclient.FRAGMENT_VISIBILITY", view.getVisibility());
		}

		putJson(outState, "lt.evtelin.www.trackingltclient.DATA_INFO", response);

		super.onSaveInstanceState(outState);
	}

	@Override
	public void initViews()
	{
		setViewVisible(true);
	}

	public void restoreState(Bundle savedInstanceState)
	{
		// Any value except GONE, including INVISIBLE, restores as visible.
		setViewVisible(savedInstanceState.getInt("lt.evtelin.www.trackingltclient.FRAGMENT_VISIBILITY") != View.GONE);

		// When an ignition request is still running across the recreate, the request is sent
		// again. It uses this instance's listener and the ignitionBlocked value just read from the
		// host.
		if (NetworkTaskManager.isIgnitionTaskRunning())
		{
			toggleIgnition();
		}

		// A null result, from no saved data or unreadable JSON, triggers a fresh load. Otherwise
		// the saved response is shown without a network call, and updateTrackerLocation is not run
		// on this path.
		response = fromJson(savedInstanceState.getString("lt.evtelin.www.trackingltclient.DATA_INFO"), GetTrackerInfoResponse.class);

		if (response == null)
		{
			loadTrackerInfo();
		} else
		{
			showTrackerInfo(response);
		}
	}

	/**
	 * The loading indicator is on until one handler runs. A network error offers a retry that
	 * calls this method again. Any other error shows its message and logs the user out.
	 */
	public void loadTrackerInfo()
	{
		callbacks.onLoadingChanged(true);

		NetworkTaskManager.getTrackerInfo(getActivity(), tracker.getId(), new HttpResponseListener()
		{
			@Override
			public void onRequestSuccessful(@NonNull Object result)
			{
				handleResponse((GetTrackerInfoResponse) result);
			}

			public void handleResponse(@NonNull GetTrackerInfoResponse data)
			{
				callbacks.onLoadingChanged(false);

				showTrackerInfo(data);
				// The list is refilled first, so collectTracker inside updateTrackerLocation reads
				// the new values.
				updateTrackerLocation();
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
									loadTrackerInfo();
								}
							});
				} else
				{
					ToastHelper.showLongToast(activity, httpError.getErrorRes());

					LoginActivity.logout(getActivity());
				}
			}
		});
	}

	/**
	 * collectTracker runs on the calling thread and also merges into the stored tracker before any
	 * geocoding starts. Only the reverse geocode runs on the pool. notifyTrackerUpdated then
	 * switches loading off and reports the tracker.
	 */
	public void updateTrackerLocation()
	{
		final Tracker updated = collectTracker();

		callbacks.onLoadingChanged(true);

		// Reverse geocoding blocks, so it runs on the shared pool. The result is delivered through
		// runOnUiThread.
		AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable()
		{
			@Override
			public void run()
			{
				if (activity != null)
				{
					Location location = GeocoderUtils.reverseGeocode(activity,
							new LatLng(updated.getLat(), updated.getLng()));

					// The address is replaced with the long address of the geocoded location.
					updated.setAddress(location.getAddressLong());

					notifyTrackerUpdated(updated);
				}
			}
		});
	}

	private void notifyTrackerUpdated(final Tracker tracker)
	{
		// This runs on the UI thread because the loading callback and the host update both come
		// from the pool thread here.
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				callbacks.onLoadingChanged(false);
				callback.onTrackerUpdated(tracker);
			}
		});
	}

	/**
	 * Builds a new Tracker carrying the id and the current ignition state. It then applies every
	 * item's main entry and sub entries, in list order, so a later entry of the same type
	 * overwrites an earlier one. The result is merged into the stored tracker and returned.
	 */
	private Tracker collectTracker()
	{
		Tracker updated = new Tracker();

		updated.setId(tracker.getId());

		updated.setBlockedIgnition(ignitionBlocked);

		for (Object data : items)
		{
			if (data instanceof TrackerInfoItem)
			{
				TrackerInfoItem item = (TrackerInfoItem) data;

				applyInfoItem(updated, item.getMainName(), item.getMainData());

				for (TrackerInfoSubItem subItem : item.getSubItems())
				{
					applyInfoItem(updated, subItem.getName(), subItem.getData());
				}
			}
		}

		tracker.updateTracker(updated);

		return updated;
	}

	/**
	 * Types without a case here, such as brand or temperature, leave the tracker unchanged. For
	 * location, "1.5,2.5" splits into lat 1.5 and lng 2.5. A value with no comma yields one part
	 * and is skipped.
	 */
	private void applyInfoItem(Tracker tracker, InfoType type, String data)
	{
		switch (type)
		{
			case bearing:
				tracker.setBearing(BearingParser.parse(data));
				break;
			case speed:
				tracker.setSpeed(data);
				break;
			case lastDataTime:
				tracker.setLastDataTime(data);
				break;
			case driverName:
				tracker.setDriverName(data);
				break;
			case trailerLicence:
				tracker.setTrailerLicence(data);
				break;
			case licence:
				tracker.setTruckLicence(data);
				break;
			case location:
				String[] location = data.trim().split(",");

				if (location.length > 1)
				{
					tracker.setLat(Double.valueOf(location[0]));
					tracker.setLng(Double.valueOf(location[1]));
				}
				break;
		}
	}

	/**
	 * Does nothing until onCreateView has produced a view.
	 */
	private void setViewVisible(boolean visible)
	{
		View view = getView();

		if (view != null)
		{
			view.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * A null response is ignored. A response without items reports an error and keeps the current
	 * list and stored response. Otherwise the response is stored, the list is replaced in place,
	 * the adapter is notified and the geofences are saved.
	 */
	private void showTrackerInfo(GetTrackerInfoResponse response)
	{
		if (response != null)
		{
			if (response.getItems() == null)
			{
				callbacks.onErrorMessage(getString(R.string.error_unknown_error));
			} else
			{
				this.response = response;

				items.clear();
				items.addAll(response.getItems());

				adapter.notifyDataSetChanged();

				saveGeofences(response.getGeofences());
			}
		}
	}

	private void saveGeofences(List<Geofence> geofences)
	{
		// A null or empty geofence list never reaches the database.
		if (geofences != null && geofences.size() > 0)
		{
			DatabaseUtils.insertGeofences(geofences, null);
		}
	}

	/**
	 * The title, message and button text follow the current ignition state, and the message
	 * formats in the truck licence. The dialog returns its result to onActivityResult with code
	 * 104.
	 */
	private void showIgnitionDialog()
	{
		AppDialogFragment dialog = AppDialogFragment.newConfirmInstance(
				getString(ignitionBlocked
						? R.string.text_ignition_unblock_title
						: R.string.text_ignition_block_title),
				String.format(getString(ignitionBlocked
						? R.string.text_ignition_unblock_message
						: R.string.text_ignition_block_message),
						tracker.getTruckLicence()),
				getString(ignitionBlocked
						? R.string.button_unblock
						: R.string.button_block));

		dialog.setTargetFragment(this, 104);

		dialog.show(getFragmentManager(), dialog.getClass().getSimpleName());
	}

	private void toggleIgnition()
	{

		trackScreen(R.string.analytics_action_info_ign_toggle);

		callbacks.onLoadingChanged(true);

		// The action sent is the opposite of the current state: "unblock" while blocked, "block"
		// otherwise.
		NetworkTaskManager.changeIgnitionBlockStatus(getActivity(), tracker.getId(),
				ignitionBlocked ? "unblock" : "block",
				new HttpResponseListener()
				{
					@Override
					public void onRequestSuccessful(@NonNull Object result)
					{
						handleResponse((IgnitionBlockResponse) result);
					}

					public void handleResponse(@NonNull IgnitionBlockResponse data)
					{
						callbacks.onLoadingChanged(false);

						// Any status other than "OK" only shows an error toast and leaves
						// ignitionBlocked and the list unchanged.
						if (data.getStatus().equals("OK"))
						{
							ignitionBlocked = !ignitionBlocked;

							// collectTracker runs after the flip, so the reported tracker carries
							// the new ignition state.
							callback.onTrackerUpdated(collectTracker());

							if (selectedPosition != RecyclerView.NO_POSITION)
							{
								adapter.notifyItemChanged(selectedPosition);
							}

							ToastHelper.showShortToast(activity, R.string.error_ign_block_successful);
						} else
						{
							ToastHelper.showShortToast(activity, R.string.error_ign_block_error);
						}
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
											toggleIgnition();
										}
									});
						} else
						{
							ToastHelper.showLongToast(activity, httpError.getErrorRes());

							// A non-network failure logs the user out, as in loadTrackerInfo.
							LoginActivity.logout(getActivity());
						}
					}
				});
	}

	// Adapter
	private class TrackerInfoAdapter extends RecyclerView.Adapter<TrackerInfoViewHolder>
	{
		private List<TrackerInfoItem> items;

		TrackerInfoAdapter(List<TrackerInfoItem> items)
		{
			this.items = items;
		}

		@Override
		public TrackerInfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			return new TrackerInfoViewHolder(parent, R.layout.adaper_item_tracker_info);
		}

		@Override
		public void onBindViewHolder(TrackerInfoViewHolder holder, int position)
		{
			holder.bind(items.get(position));
		}

		@Override
		public int getItemCount()
		{
			return items.size();
		}
	}

	/**
	 * Each holder shows the main entry with a 45dp icon, up to 14 sub rows with 30dp icons, and
	 * the two ignition buttons. Each row set by the current item is shown, and every remaining row
	 * is hidden.
	 */
	private class TrackerInfoViewHolder extends BaseViewHolder<TrackerInfoItem> implements View.OnClickListener
	{
		private TextView mainItemView;

		/**
		 * The layout provides row_indicator_0 to row_indicator_13. bind writes one row per
		 * non-bearing sub item, so an item may have at most 14 of those.
		 */
		private TextView[] rowIndicators = new TextView[14];

		private Button blockButton;
		private Button unblockButton;

		TrackerInfoViewHolder(ViewGroup parent, int res)
		{
			super(parent, res);

			this.mainItemView = (TextView) itemView.findViewById(R.id.mainItem);
			this.blockButton = (Button) itemView.findViewById(R.id.ignition_block);
			this.unblockButton = (Button) itemView.findViewById(R.id.ignition_unblock);

			Context context = itemView.getContext();
			String pkgName = context.getPackageName();
			Resources rsrc = context.getResources();

			// Sub item rows are looked up by their resource name
			for (int i = 0; i < 14; i++)
			{
				int id = rsrc.getIdentifier("row_indicator_" + i, "id", pkgName);

				rowIndicators[i] = (TextView) itemView.findViewById(id);
			}
		}

		@Override
		public void bind(TrackerInfoItem item)
		{
			BitmapDrawable mainIcon = new BitmapDrawable(
					getResources(),
					BitmapFactory.decodeResource(getResources(), iconFor(item.getMainName())));

			mainIcon.setBounds(0, 0, DimenUtils.dpToPx(45), DimenUtils.dpToPx(45));

			mainItemView.setText(item.getMainData());
			mainItemView.setCompoundDrawables(mainIcon, null, null, null);

			// The ignition buttons appear only on the licence item, and only once the ignition
			// state is known.
			int ignitionVisibility = item.getMainName() == InfoType.licence
					&& ignitionBlocked != null
					? View.VISIBLE
					: View.GONE;

			if (ignitionVisibility == View.VISIBLE)
			{
				selectedPosition = getAdapterPosition();
			}

			int rowIndex = 0;

			for (TrackerInfoSubItem subItem : item.getSubItems())
			{
				// Bearing sub items get no row here, but collectTracker still applies them to the
				// tracker.
				if (subItem.getName() != InfoType.bearing)
				{
					BitmapDrawable subItemIcon = new BitmapDrawable(
							getResources(),
							BitmapFactory.decodeResource(getResources(), iconFor(subItem.getName())));

					subItemIcon.setBounds(0, 0, DimenUtils.dpToPx(30), DimenUtils.dpToPx(30));

					rowIndicators[rowIndex].setText(subItem.getData());
					rowIndicators[rowIndex].setCompoundDrawables(subItemIcon, null, null, null);
					rowIndicators[rowIndex].setVisibility(View.VISIBLE);

					rowIndex++;
				}
			}
			// Rows beyond this item's sub-items are hidden, so a recycled holder keeps nothing
			// from an earlier item.
			for (; rowIndex < rowIndicators.length; rowIndex++)
			{
				rowIndicators[rowIndex].setVisibility(View.GONE);
			}

			if (ignitionVisibility == View.VISIBLE)
			{
				if (ignitionBlocked)
				{
					blockButton.setVisibility(View.GONE);
					unblockButton.setVisibility(View.VISIBLE);
				} else
				{
					blockButton.setVisibility(View.VISIBLE);
					unblockButton.setVisibility(View.GONE);
				}
			} else
			{
				blockButton.setVisibility(ignitionVisibility);
				unblockButton.setVisibility(ignitionVisibility);
			}

			// Both buttons open the same dialog. Its wording, and the action toggleIgnition sends,
			// come from ignitionBlocked at that moment.
			blockButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					showIgnitionDialog();
				}
			});

			unblockButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					showIgnitionDialog();
				}
			});

			// Tapping anywhere on a row hides this fragment, tells the host the tracker is removed
			// and records the action.
			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View v)
		{
			setViewVisible(false);
			callback.onTrackerRemoved();

			trackScreen(R.string.analytics_action_info_pressed);
		}

		/**
		 * Maps an info type to its drawable. Types without a case return 0.
		 */
		private int iconFor(InfoType type)
		{
			int res = 0;

			switch (type)
			{
				case power:
				case battery:
					res = R.drawable.battery_60;
					break;
				case speed:
				case trailerSpeed:
					res = R.drawable.speed;
					break;
				case brand:
				case trailerBrand:
					res = R.drawable.brand;
					break;
				case parking:
					res = R.drawable.parking;
					break;
				case place:
					res = R.drawable.place;
					break;
				case adc4:
					res = R.drawable.power;
					break;
				case temperature:
				case trailerTemperature:
					res = R.drawable.temperature;
					break;
				case door:
				case trailerDoor:
					res = R.drawable.door;
					break;
				case fuelFms:
					res = R.drawable.fuel_level;
					break;
				case lastDataTime:
					res = R.drawable.time;
					break;
				case driverName:
					res = R.drawable.driver;
					break;
				case trailerLicence:
					res = R.drawable.trailer;
					break;
				case licence:
					res = R.drawable.truck;
					break;
				case location:
					res = R.drawable.location;
					break;
				case fuelMeas1:
				case fuelMeas2:
					res = R.drawable.fuel;
					break;
				case satellite_0:
					res = R.drawable.satelite_0;
					break;
				case satellite_25:
					res = R.drawable.satelite_25;
					break;
				case satellite_75:
					res = R.drawable.satelite_75;
					break;
				case satellite_100:
					res = R.drawable.satelite_100;
					break;
				case satellite_50:
					res = R.drawable.satelite_50;
					break;
			}

			return res;
		}
	}
}
