/*
 * Builds map bounds around a circle by including four points offset from the center by the radius
 * at angles 0, 90, 180 and 270 degrees. cameraForRadius turns those points into a camera update,
 * while includeCircle adds the same points to a caller's builder so several circles can share one
 * bounds.
 */
package lt.evtelin.www.trackingltclient.maps;

import com.google.android.m4b.maps.CameraUpdate;
import com.google.android.m4b.maps.CameraUpdateFactory;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.LatLngBounds;

import lt.evtelin.www.trackingltclient.mapsUtils.LatLngOffsets;
import lt.evtelin.www.trackingltclient.utils.DimenUtils;

public final class CameraBoundsUtils {

    public static CameraUpdate cameraForRadius(LatLng center, int radiusMeters) {
        LatLngBounds bounds = new LatLngBounds.Builder()
                .include(LatLngOffsets.offset(center, radiusMeters, 0.0))
                .include(LatLngOffsets.offset(center, radiusMeters, 90.0))
                .include(LatLngOffsets.offset(center, radiusMeters, 180.0))
                .include(LatLngOffsets.offset(center, radiusMeters, 270.0))
                .build();
        // Padding of 100 dp, converted to pixels, keeps the circle's edge points away from the
        // view border.
        return CameraUpdateFactory.newLatLngBounds(bounds, DimenUtils.dpToPx(100));
    }

    public static void includeCircle(LatLngBounds.Builder builder, LatLng center, int radiusMeters) {
        builder.include(LatLngOffsets.offset(center, radiusMeters, 0.0))
                .include(LatLngOffsets.offset(center, radiusMeters, 90.0))
                .include(LatLngOffsets.offset(center, radiusMeters, 180.0))
                .include(LatLngOffsets.offset(center, radiusMeters, 270.0));
    }

}
