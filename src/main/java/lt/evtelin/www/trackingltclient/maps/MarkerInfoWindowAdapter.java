/*
 * Builds the content shown inside a marker's info window. Markers titled with the arrive or leave
 * geofence string whose cluster item is flagged get an inflated geofence layout with a matching
 * save message. Cluster markers, whose titles start with the mark prefix from MarkerRenderer, get
 * the prefix stripped and the rest shown as HTML with no snippet. Any other marker gets an HTML
 * title above its snippet.
 */
package lt.evtelin.www.trackingltclient.maps;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.StringRes;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.model.Marker;

import lt.evtelin.www.trackingltclient.R;
import lt.evtelin.www.trackingltclient.database.dataObjects.Geofence;

public class MarkerInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

    private Context context;
    private MarkerRenderer renderer;

    public MarkerInfoWindowAdapter(Context context, MarkerRenderer renderer) {
        this.context = context;
        this.renderer = renderer;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Returning null lets the map keep its default window frame and call getInfoContents for
        // what goes inside.
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        View info = null;
        // The cast assumes every marker titled as an arrive or leave geofence maps to a
        // FlaggedMarkerItem; a marker without a title takes the plain window.
        if ((getResourceString(Geofence.Type.ARRIVE.getTitleRes()).equals(marker.getTitle())
                || getResourceString(Geofence.Type.LEAVE.getTitleRes()).equals(marker.getTitle()))
                && ((FlaggedMarkerItem)renderer.getClusterItem(marker)).getFlagged()) {
            info = View.inflate(context, R.layout.info_window_geofence, null);
            TextView message = (TextView) info.findViewById(R.id.geofenceMessage);
            // Any flagged title other than the arrive string is the leave string here, since the
            // branch admits only those two.
            message.setText(marker.getTitle().equals(getResourceString(Geofence.Type.ARRIVE.getTitleRes()))
                    ? R.string.text_save_arrive_geofence
                    : R.string.text_save_leave_geofence);
        } else {
            LinearLayout infoLayout = new LinearLayout(context);
            info = infoLayout;
            infoLayout.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            ));
            infoLayout.setOrientation(LinearLayout.VERTICAL);

            TextView title = createTextView();
            // The title uses a fixed opaque colour and a bold face, while the snippet keeps the
            // default text style.
            title.setTextColor(0xff222222);
            title.setTypeface(null, Typeface.BOLD);
            infoLayout.addView(title);

            if(marker.getTitle() != null && marker.getTitle().contains("{[/mark\\]}")){
                // The mark prefix is removed, and the remaining coordinate list, separated by <br
                // /> tags, renders as one line per clustered item.
                title.setText(Html.fromHtml(marker.getTitle().replace("{[/mark\\]}", "")));
            } else {
                // A null title shows as empty text instead of being passed to Html.fromHtml.
                title.setText(marker.getTitle() == null ? "" : Html.fromHtml(marker.getTitle()));

                TextView snippet = createTextView();
                infoLayout.addView(snippet);
                snippet.setText(marker.getSnippet());
            }
        }
        return info;
    }

    private TextView createTextView() {
        TextView textView = new TextView(context);
        ViewGroup.LayoutParams textLayoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        textView.setLayoutParams(textLayoutParams);
        textView.setSingleLine(false);
        // Text may wrap but stops at seven lines, with an ellipsis at the end of the last one.
        textView.setMaxLines(7);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        return textView;
    }

    private String getResourceString(@StringRes int id) {
        return context.getString(id);
    }
}
