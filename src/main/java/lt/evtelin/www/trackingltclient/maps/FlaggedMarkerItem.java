/*
 * A map marker item that also carries a boolean flag, fixed at construction, which the info window
 * adapter reads for geofence markers.
 */
package lt.evtelin.www.trackingltclient.maps;

import com.google.android.m4b.maps.model.MarkerOptions;

public class FlaggedMarkerItem extends MapMarkerItem {

    private boolean flagged;

    public FlaggedMarkerItem(MarkerOptions options, boolean flagged) {
        super(options);
        this.flagged = flagged;
    }

    public boolean getFlagged(){
        return flagged;
    }
}
