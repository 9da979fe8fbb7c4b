/*
 * Keeps a user-set zoom range, a maximum tilt, optional target bounds and optional ZoomLimits, and
 * applies them all in constrain to produce a corrected CameraState. The fields written by setters
 * are volatile, so constrain sees values set from other threads. constrain first clamps the target
 * into the bounds, then clamps zoom into the preference range and into the 2..21 range narrowed by
 * ZoomLimits. It then limits tilt to a zoom-dependent ceiling, and finally fits the target to the
 * viewport before building the result.
 */
package com.google.android.m4b.maps.bs;

import android.content.res.Resources;
import android.util.Log;

import com.google.android.m4b.maps.ar.ObjectHelper;
import com.google.android.m4b.maps.at.DebugLog;
import com.google.android.m4b.maps.geometry.Angle;
import com.google.android.m4b.maps.geometry.Point;
import com.google.android.m4b.maps.model.LatLngBounds;
import com.google.android.m4b.maps.render.aq;

public class CameraController {
  private static final String TAG = CameraController.class.getSimpleName();

  private volatile float maxTilt = 75.0f;
  private volatile float minZoom;
  private volatile float maxZoom;
  private volatile BoundsConstraint cameraBounds;
  private final Resources resources;
  private ZoomLimits zoomLimits;
  private aq mapEvents;

  /**
   * Supplies extra zoom limits; constrain still caps maxZoomAt at 21 and raises getMinZoom to at
   * least 2.
   */
  public interface ZoomLimits {
    float maxZoomAt(Point target);
    float getMinZoom();
  }

  /**
   * Starts with zoom preferences 2 to 21 and no target bounds, so constrain applies only the fixed
   * limits until setters are called.
   */
  public CameraController(Resources resources) {
    this.resources = resources;
    resetMinMaxZoomPreference();
    cameraBounds = null;
  }

  public final void setZoomLimits(ZoomLimits zoomLimits) {
    this.zoomLimits = zoomLimits;
  }

  public final ZoomLimits getZoomLimits() {
    return zoomLimits;
  }

  public final void setMaxTilt(float maxTilt) {
    this.maxTilt = maxTilt;
  }

  /** Registers the camera with the source of map events. */
  public final void setMapEvents(aq mapEvents) {
    this.mapEvents = mapEvents;
  }

  /**
   * The target from cameraState is adjusted in place by the bounds and viewport steps, and the new
   * CameraState is built around that same Point; bearing and look-ahead pass through unchanged.
   */
  public final CameraState constrain(CameraState cameraState) {
    Point target = cameraState.getTarget();
    float zoom;
    float zoomLimit = 21.0f;
    float zoomMin = 2.0f;

    // Read the volatile field once so a concurrent setLatLngBoundsForCameraTarget cannot make it
    // null between the check and the call.
    BoundsConstraint bounds = cameraBounds;
    if (bounds != null) {
      bounds.constrainPoint(target);
    }
    // Preference clamp comes first; because the setters keep minZoom <= maxZoom, a zoom of 25 with
    // preferences 5..18 becomes 18.
    zoom = Math.max(Math.min(cameraState.getZoom(), maxZoom), minZoom);
    if (zoomLimits != null) {
      zoomLimit = Math.min(21.0f, zoomLimits.maxZoomAt(target));
      zoomMin = Math.max(2.0f, zoomLimits.getMinZoom());
    }
    // Second clamp against the fixed range 2..21 as narrowed by ZoomLimits; for example, maxZoomAt
    // returning 17 caps a zoom of 18 at 17 even if the preferences allow 18.
    zoom = Math.max(Math.min(zoom, zoomLimit), zoomMin);

    // Allowed tilt grows with zoom: 30 up to zoom 10, 45 at zoom 14, 75 from zoom 16 on.
    float maxPermitted;
    if (zoom >= 16.0f) {
      maxPermitted = 75.0f;
    } else if (zoom > 14.0f) {
      // At zoom 15 this gives 45 + 30 * 1 / 2 = 60 degrees.
      maxPermitted = 45.0f + 30.0f * (zoom - 14.0f) / 2.0f;
    } else if (zoom > 10.0f) {
      // At zoom 12 this gives 2 * 15 / 4 + 30 = 37.5 degrees.
      maxPermitted = (zoom - 10.0f) * 15.0f / 4.0f + 30.0f;
    } else {
      maxPermitted = 30.0f;
    }
    // setMaxTilt can only lower the zoom-based ceiling, never raise it above 75.
    maxPermitted = Math.min(maxTilt, maxPermitted);

    // Negative tilts are raised to 0.
    float tilt = Math.max(Math.min(cameraState.getTilt(), maxPermitted), 0.0f);
    if (resources != null) {
      // Viewport height is passed in density-independent units (pixels divided by density);
      // without resources the target is only normalized.
      target.clampForViewport(target, zoom, resources.getDisplayMetrics().heightPixels / resources.getDisplayMetrics().density);
    } else {
      target.normalize(target);
    }
    return new CameraState(target, zoom, tilt, cameraState.getBearing(), cameraState.getLookAhead());
  }

  /**
   * Stores the bounds as integer point coordinates. When the southwest x is greater than the
   * northeast x, the box wraps across the antimeridian, and the allowed x range is the outside of
   * [minX, maxX] rather than the inside.
   */
  static final class BoundsConstraint {
    private final int maxX;
    private final int maxY;
    private final boolean crossesAntimeridian;
    private final int minX;
    private final int minY;

    public BoundsConstraint(LatLngBounds targetBounds) {
      Point sw = new Point(targetBounds.southwest);
      Point ne = new Point(targetBounds.northeast);
      this.minX = Math.min(sw.getX(), ne.getX());
      this.maxX = Math.max(sw.getX(), ne.getX());
      this.minY = Math.min(sw.getY(), ne.getY());
      this.maxY = Math.max(sw.getY(), ne.getY());
      this.crossesAntimeridian = sw.getX() > ne.getX();
    }

    public final void constrainPoint(Point target) {
      int x = target.getX();
      // A point outside snaps to whichever x edge is closer by Angle.signedDelta, with ties going
      // to minX; y is a plain clamp because it does not wrap.
      if (crossesAntimeridian ? (x <= minX || maxX <= x) : (minX <= x && x <= maxX)) {
        // x already lies inside the bounds
      } else if (Math.abs(Angle.signedDelta(x, minX)) <= Math.abs(Angle.signedDelta(x, maxX))) {
        x = minX;
      } else {
        x = maxX;
      }
      target.setX(x);
      target.setY(Math.max(minY, Math.min(maxY, target.getY())));
    }

    @Override
    public final String toString() {
      return ObjectHelper.toStringHelper(this)
          .add("minX", minX)
          .add("maxX", maxX)
          .add("crossesAntimeridian", crossesAntimeridian)
          .add("minY", minY)
          .add("maxY", maxY)
          .toString();
    }
  }

  /**
   * Raising the minimum above the current maximum pushes the maximum up with it, so the range is
   * never empty; for example, max 3 with min set to 5 leaves both at 5.
   */
  public final void setMinZoomPreference(float minZoom) {
    if (DebugLog.isLoggable(TAG, Log.DEBUG)) {
      Log.d(TAG, "setMinZoomPreference(" + minZoom + ")");
    }
    this.minZoom = minZoom;
    this.maxZoom = Math.max(this.maxZoom, minZoom);
  }

  /**
   * Mirror of setMinZoomPreference: a maximum below the current minimum pulls the minimum down to
   * it.
   */
  public final void setMaxZoomPreference(float maxZoom) {
    if (DebugLog.isLoggable(TAG, Log.DEBUG)) {
      Log.d(TAG, "setMaxZoomPreference(" + maxZoom + ")");
    }
    this.maxZoom = maxZoom;
    this.minZoom = Math.min(this.minZoom, maxZoom);
  }

  public final void resetMinMaxZoomPreference() {
    if (DebugLog.isLoggable(TAG, Log.DEBUG)) {
      Log.d(TAG, "resetMinMaxZoomPreference()");
    }
    this.minZoom = 2.0f;
    this.maxZoom = 21.0f;
  }

  public final void setLatLngBoundsForCameraTarget(LatLngBounds latLngBounds) {
    if (DebugLog.isLoggable(TAG, Log.DEBUG)) {
      Log.d(TAG, "setLatLngBoundsForCameraTarget(" + latLngBounds + ")");
    }
    // Null removes the target bounds; otherwise the box is converted once here rather than on
    // every constrain.
    this.cameraBounds = latLngBounds == null ? null : new BoundsConstraint(latLngBounds);
  }
}
