package lt.evtelin.www.trackingltclient.data;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of tracker info with the smaller rows under it.
 */
@SuppressWarnings("UnusedDeclaration")
public class TrackerInfoItem {

    // fields
    private InfoType mainName;
    private String mainData;
    /**
     * Starts empty, so a row with no sub-rows in the data reads as an empty list.
     */
    private List<TrackerInfoSubItem> subItems = new ArrayList<>();

    // getters
    public InfoType getMainName() {
        return mainName;
    }

    public String getMainData() {
        return mainData;
    }

    public List<TrackerInfoSubItem> getSubItems() {
        // Returns the live list, not a copy.
        return subItems;
    }
}
