package lt.evtelin.www.trackingltclient.filters;

import android.widget.Filter;

import lt.evtelin.www.trackingltclient.data.Location;

/**
 * A Filter whose picked Location fills the text field with its long address.
 */
public abstract class BaseFilter extends Filter {

    @Override
    public CharSequence convertResultToString(Object resultValue) {
        if (resultValue instanceof Location) {
            return ((Location) resultValue).getAddressLong();
        }
        // Other values fall back to Filter's default: toString(), or an empty string for null.
        return super.convertResultToString(resultValue);
    }
}
