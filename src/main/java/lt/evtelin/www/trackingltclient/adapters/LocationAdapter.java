/*
 * List adapter that shows geocoded locations as single-line rows of their long address and refills
 * itself from address search text. Its filter geocodes the typed constraint through GeocoderUtils.
 * On publish it replaces the contents of the list passed to the constructor in place, so that list
 * is shared with the caller and must be mutable.
 */
package lt.evtelin.www.trackingltclient.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import java.util.List;

import lt.evtelin.www.trackingltclient.R;
import lt.evtelin.www.trackingltclient.data.Location;
import lt.evtelin.www.trackingltclient.filters.BaseFilter;
import lt.evtelin.www.trackingltclient.geocoding.GeocoderUtils;

public class LocationAdapter extends ArrayAdapter {

    private static final String TAG = LocationAdapter.class.getSimpleName();

    private List<Location> locations;

    @Override
    public Object getItem(int position) {
        return getLocation(position);
    }

    public LocationAdapter(Context context, List<Location> locations){
        super(context, R.layout.view_adapter_singleline, R.id.address, locations);
        this.locations = locations;
    }

    public Location getLocation(int position) {
        return locations.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return locations.size();
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // A recycled row is reused, and only a null convertView causes a new row to be inflated.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.view_adapter_singleline, parent, false);
        }
        Location location = getLocation(position);
        ((TextView) convertView.findViewById(R.id.address)).setText(location.getAddressLong());
        return convertView;
    }

    @NonNull
    @Override
    public Filter getFilter() {
        // A new filter is built on each call. performFiltering runs on the filter's worker thread,
        // which keeps the geocoding lookup off the UI thread.
        return new BaseFilter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // A null constraint or a null geocoder result leaves the results null, and
                // publishResults treats that as no change, so the old rows stay.
                FilterResults filterResults = null;

                if (constraint != null) {
                    List<Location> locationList = GeocoderUtils.geocodeAddress(getContext(),
                            constraint.toString());
                    if (locationList != null) {
                        filterResults = new FilterResults();
                        filterResults.count = locationList.size();
                        filterResults.values = locationList;
                    }
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // An empty but non-null list still clears every row, so a search with no matches
                // empties the list.
                if (results != null && results.values != null) {
                    locations.clear();
                    locations.addAll((List<Location>) results.values);
                    notifyDataSetChanged();
                }
            }
        };
    }
}
