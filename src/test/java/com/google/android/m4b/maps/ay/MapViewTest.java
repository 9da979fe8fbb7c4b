/*
 * Passes v.a a Robolectric context, a plain view, a compass TextView and a counting callback, then
 * checks the returned object. Taps and long presses must reach their listeners as LatLngs, and a
 * listener's RemoteException must surface unchecked. Camera changes must reach the compass, and
 * zoom preferences and the tilt limit must reach the camera controller read by reflection. One
 * test method covers it all, so each step runs on the state the earlier steps left.
 */
package com.google.android.m4b.maps.ay;

import android.content.Context;
import android.content.res.Resources;
import android.os.Looper;
import android.os.RemoteException;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.m4b.maps.aa.aa;
import com.google.android.m4b.maps.aa.y;
import com.google.android.m4b.maps.at.ae;
import com.google.android.m4b.maps.bs.CameraController;
import com.google.android.m4b.maps.bs.CameraState;
import com.google.android.m4b.maps.by.bx;
import com.google.android.m4b.maps.by.d;
import com.google.android.m4b.maps.by.h;
import com.google.android.m4b.maps.geometry.Point;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.RuntimeRemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MapViewTest {

  @Test
  public void mapViewReportsTapsMovesItsCompassAndHandsZoomPreferencesToItsCamera()
      throws Exception {
    final Context context = RuntimeEnvironment.getApplication();
    TextView compass = new TextView(context);
    // A one-element array lets the lambda below count calls, since a local int can't be changed
    // from inside it.
    final int[] surfaceUpdates = {0};
    // The anonymous d returns the test context and its resources and null for everything else. The
    // anonymous h returns null from both its methods.
    u map = v.a(new d() {
      public Context c() { return context; }
      public Resources d() { return context.getResources(); }
      public d.a_2 a() { return () -> null; }
      public com.google.android.m4b.maps.bz.e i() { return null; }
      public ae f() { return null; }
      public bx b() { return null; }
    }, null, new View(context), new h() {
      public Object e() { return null; }
      public Object a() { return null; }
    }, "", false, compass, null, () -> surfaceUpdates[0]++, null);
    // Indoor support is off, as asked for.
    Field indoor = com.google.android.m4b.maps.bq.v.class.getDeclaredField("indoor");
    indoor.setAccessible(true);
    assertEquals(false, indoor.get(map));
    View view = map.d();
    assertSame(context, view.getContext());
    // Laying out at 400 by 400 gives touches a fixed frame with its centre at 200, 200.
    view.layout(0, 0, 400, 400);

    // A tap goes to the aa listener, a long press to the y listener, as LatLngs.
    List<LatLng> taps = new ArrayList<>();
    List<LatLng> longPresses = new ArrayList<>();
    // The casts choose between the overloads of a, one per listener type.
    map.a((aa) taps::add);
    map.a((y) longPresses::add);
    // A 10 ms press counts as a tap and a 1000 ms press as a long press, since each list ends up
    // with one entry.
    touch(view, 300, 200, 10);
    touch(view, 100, 200, 1000);
    assertEquals(1, taps.size());
    // x 300 is 100 px right of the centre and gives 90 degrees east. y 200 is the centre row and
    // gives latitude 0. x 100 mirrors this to 90 west.
    assertEquals(90.0, taps.get(0).longitude, 1e-9);
    assertEquals(0.0, taps.get(0).latitude, 1e-9);
    assertEquals(-90.0, longPresses.get(0).longitude, 1e-9);
    // A listener's RemoteException comes out unchecked; with both listeners cleared nothing is sent.
    map.a((aa) point -> {
      throw new RemoteException("gone");
    });
    try {
      touch(view, 200, 200, 10);
      // Reached only if no exception came out of the tap.
      fail();
    } catch (RuntimeRemoteException expected) {
    }
    map.a((aa) null);
    map.a((y) null);
    touch(view, 100, 200, 1000);
    // Still one entry, so the cleared listener got nothing from the last long press.
    assertEquals(1, longPresses.size());

    // Camera changes reach the compass; b() shows it again only once the main looper runs.
    map.a(false, false);
    // π/2 radians is 90 degrees, and the compass is turned the other way, to -90.
    map.a((float) (Math.PI / 2), 1f);
    assertEquals(View.GONE, compass.getVisibility());
    assertEquals(-90f, compass.getRotation(), 1e-3);
    map.b();
    assertEquals(View.GONE, compass.getVisibility());
    // Running the queued main-looper work is what makes the compass visible.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(View.VISIBLE, compass.getVisibility());
    map.p();
    map.q();
    // The counting lambda has run twice in all by this point.
    assertEquals(2, surfaceUpdates[0]);

    // Zoom preferences and the view's tilt limit of 67.5 reach its camera controller.
    Field field = v.class.getDeclaredField("a");
    field.setAccessible(true);
    CameraController camera = (CameraController) field.get(map);
    map.a(10f);
    map.b(12f);
    // Zoom 3 rises to the minimum of 10, and zoom 15 falls to the maximum of 12.
    assertEquals(10f, camera.constrain(state(3f)).getZoom(), 1e-6);
    assertEquals(12f, camera.constrain(state(15f)).getZoom(), 1e-6);
    map.s();
    CameraState reset = camera.constrain(state(18f));
    // After s, zoom 18 passes unchanged, while tilt 90 is still cut to 67.5.
    assertEquals(18f, reset.getZoom(), 1e-6);
    assertEquals(67.5f, reset.getTilt(), 1e-6);
  }

  private static CameraState state(float zoom) {
    // Uses the origin as target, the given zoom, tilt 90, and zero for the last two values, so
    // only zoom and the tilt limit come into play.
    return new CameraState(new Point(), zoom, 90f, 0f, 0f);
  }

  /**
   * The up event comes millis after the down, so the press length decides between tap and long
   * press.
   */
  private static void touch(View view, float x, float y, long millis) {
    MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0);
    MotionEvent up = MotionEvent.obtain(0, millis, MotionEvent.ACTION_UP, x, y, 0);
    view.dispatchTouchEvent(down);
    view.dispatchTouchEvent(up);
    // Recycling returns the events to MotionEvent's pool once they are dispatched.
    down.recycle();
    up.recycle();
  }
}
