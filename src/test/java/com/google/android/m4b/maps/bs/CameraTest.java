/*
 * Checks CameraAnimator and CameraController from the outside. The animator jumps to its first
 * target and eases to later ones, with time driven by Robolectric's system clock. The controller
 * clamps zoom, tilt and target to its preferences and lat/lng bounds, including bounds and targets
 * on either side of the antimeridian. The state helper builds a CameraState from a LatLng with its
 * last two values at 0.
 */
package com.google.android.m4b.maps.bs;

import com.google.android.m4b.maps.animation.CameraAnimator;
import com.google.android.m4b.maps.geometry.Point;
import com.google.android.m4b.maps.geometry.ViewState;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.LatLngBounds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CameraTest {

  @Test
  public void animatorBringsViewToTargetAndControllerKeepsLimits() {
    CameraAnimator animator = new CameraAnimator();
    ViewState next = new ViewState();
    // With no target set, applyTo reports no change.
    assertFalse(animator.applyTo(next));
    ViewState target = new ViewState();
    target.setCamera(new Point(100, 200), 30f, 12);
    animator.setTarget(target);
    // The first target is applied at once rather than eased.
    assertTrue(animator.applyTo(next));
    assertEquals(new Point(100, 200), next.getPosition());
    assertEquals(30f, next.getTilt(), 0f);
    assertEquals(12, next.getZoom());
    // a later target is eased towards from the current value over 5 s; the tilt jumps
    target.setCamera(new Point(9000, -4000), 45f, 14);
    animator.setTarget(target);
    // This call starts the ease, and the clock is advanced only after it.
    animator.applyTo(next);
    ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
    animator.applyTo(next);
    assertTrue(next.getPosition().getX() > 100 && next.getPosition().getX() < 9000);
    assertTrue(next.getPosition().getY() < 200 && next.getPosition().getY() > -4000);
    // Tilt is already at the new 45 after one second while position and zoom are still on the way.
    assertEquals(45f, next.getTilt(), 0f);
    assertEquals(13, next.getZoom());
    ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
    // Six seconds in all passes the 5 s ease, so the view sits exactly on the target.
    animator.applyTo(next);
    assertEquals(new Point(9000, -4000), next.getPosition());
    assertEquals(14, next.getZoom());

    // Null is passed to the constructor, and the constraining below works without it.
    CameraController controller = new CameraController(null);
    controller.setMinZoomPreference(5f);
    controller.setMaxZoomPreference(25f);
    controller.setLatLngBoundsForCameraTarget(
        new LatLngBounds(new LatLng(50, 20), new LatLng(56, 27)));
    // Latitude 60 is above the 56 edge and longitude 10 is below the 20 edge. Each axis is clamped
    // on its own, giving the corner 56, 20.
    CameraState outside = controller.constrain(state(new LatLng(60, 10), 25f, 80f));
    // Zoom 25 meets the max preference yet comes back as 21, so a tighter cap applies. At that
    // zoom, tilt 80 is cut to 75.
    assertEquals(21f, outside.getZoom(), 0f);
    assertEquals(75f, outside.getTilt(), 0f);
    assertEquals(new Point(new LatLng(56, 20)), outside.getTarget());
    CameraState inside = controller.constrain(state(new LatLng(53, 24), 12f, 80f));
    assertEquals(12f, inside.getZoom(), 0f);
    // At zoom 12 the same tilt 80 is cut to 37.5, so the tilt limit is lower at zoom 12 than at
    // 21.
    assertEquals(37.5f, inside.getTilt(), 0f);
    assertEquals(new Point(new LatLng(53, 24)), inside.getTarget());
  }

  @Test
  public void boundsPullTargetToTheNearerEdgeAcrossTheAntimeridian() {
    CameraController controller = new CameraController(null);
    // 175 E is 15 degrees east of 170 W but 35 from 150 W.
    controller.setLatLngBoundsForCameraTarget(
        new LatLngBounds(new LatLng(0, -170), new LatLng(10, -150)));
    // The target leaves the bounds eastward across the antimeridian and is pulled to their west
    // edge, not their east edge.
    assertEquals(new Point(new LatLng(5, -170)),
        controller.constrain(state(new LatLng(5, 175), 10f, 0f)).getTarget());
    // Bounds across the antimeridian: 180 lies inside, 160 E goes to 170 E.
    controller.setLatLngBoundsForCameraTarget(
        new LatLngBounds(new LatLng(0, 170), new LatLng(10, -170)));
    // Lying inside the wrapped bounds, 180 is left as it is.
    assertEquals(new Point(new LatLng(5, 180)),
        controller.constrain(state(new LatLng(5, 180), 10f, 0f)).getTarget());
    // 160 E is 10 degrees from 170 E but 30 from 170 W, so it goes to the nearer edge.
    assertEquals(new Point(new LatLng(5, 170)),
        controller.constrain(state(new LatLng(5, 160), 10f, 0f)).getTarget());
  }

  private static CameraState state(LatLng target, float zoom, float tilt) {
    // Wraps the LatLng in a Point as the target, with the given zoom and tilt and 0 for the last
    // two values.
    return new CameraState(new Point(target), zoom, tilt, 0f, 0f);
  }
}
