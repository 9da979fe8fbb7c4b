package lt.evtelin.www.trackingltclient.icons;

import android.content.Context;

import com.google.android.m4b.maps.model.BitmapDescriptor;
import com.google.android.m4b.maps.model.BitmapDescriptorFactory;

import lt.evtelin.www.trackingltclient.R;

/**
 * Supplies the marker icon of the stops on a travel route.
 */
public class MarkerIconProvider {

    public MarkerIconProvider(Context context) {
    }

    public BitmapDescriptor getIcon() {
        // Each call returns a descriptor of the same stop drawable.
        return BitmapDescriptorFactory.fromResource(R.drawable.stop);
    }
}
