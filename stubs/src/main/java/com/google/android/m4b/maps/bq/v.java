// Stand-in for a map renderer internal (obfuscated bq.v, used only by ay/v): the base map view. It
// draws nothing; it keeps the camera controller, layers, style and listeners the map view gives it
// and builds its own base tile layer. A tap or long press goes to the tap handler and, unless that
// consumes it, to the point callback, with the position under the finger taken as if the view showed
// the whole world in Web Mercator. a(boolean, boolean) shows or hides the compass, a(float, float)
// turns it with the camera.
package com.google.android.m4b.maps.bq;

import android.content.Context;
import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.google.android.m4b.maps.bp.e;
import com.google.android.m4b.maps.bp.f;
import com.google.android.m4b.maps.bs.CameraController;
import com.google.android.m4b.maps.bx.c;
import com.google.android.m4b.maps.geometry.ab;
import com.google.android.m4b.maps.geometry.bb;

import java.util.ArrayList;
import java.util.List;

public class v extends View {
  /** Receives the map position of a tap (a) or a long press (b). */
  public interface b_2 {
    void a(ab point);

    void b(ab point);
  }

  /** Sees a tap (a) or a long press (b) first; true consumes it. */
  public interface a_2 {
    boolean a(ab point);

    boolean b(ab point);
  }

  private final TextView compass;
  private final Scene scene = new Scene();
  private final ak base;
  private final List<q> layers = new ArrayList<>();
  private CameraController camera;
  private b_2 pointCallback;
  private a_2 tapHandler;
  private c screenClass;
  private i style = i.NORMAL;
  private boolean scrollable;
  private boolean indoor;

  public v(Context context, Resources resources, TextView compass, Object params,
      com.google.android.m4b.maps.bz.e resourceCache, f tileLoader, e tileLoaderFactory,
      com.google.android.m4b.maps.by.c layerConfig) {
    super(context);
    this.compass = compass;
    base = ak.a(bb.a, resources, resourceCache, tileLoader);
    layers.add(base);
  }

  public void a(CameraController camera) {
    this.camera = camera;
  }

  /** Turns scrolling on or off; A() tells. */
  public void i(boolean enabled) {
    scrollable = enabled;
  }

  public boolean A() {
    return scrollable;
  }

  /** Turns indoor maps on or off. */
  public void j(boolean enabled) {
    indoor = enabled;
  }

  public void a(q layer) {
    if (!layers.contains(layer)) {
      layers.add(layer);
    }
  }

  public void b(q layer) {
    layers.remove(layer);
  }

  public void a(b_2 callback) {
    pointCallback = callback;
  }

  public void a(a_2 handler) {
    tapHandler = handler;
  }

  public void a(c screenClass) {
    this.screenClass = screenClass;
  }

  public void a(i style) {
    this.style = style;
  }

  public Scene E() {
    return scene;
  }

  /** The base tile layer. */
  public ak F() {
    return base;
  }

  /** Releases the view: its layers, camera and listeners. */
  public void a() {
    layers.clear();
    camera = null;
    pointCallback = null;
    tapHandler = null;
  }

  public void a(boolean visible, boolean animate) {
    compass.setVisibility(visible ? VISIBLE : GONE);
  }

  public void a(float angleRad, float scaleFactor) {
    compass.setRotation(-(float) Math.toDegrees(angleRad));
  }

  // Lifecycle steps: the stand-in renders nothing, so there is nothing to start or stop.
  public void o() {
  }

  public void p() {
  }

  public void q() {
  }

  public void r() {
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (event.getActionMasked() != MotionEvent.ACTION_UP) {
      return event.getActionMasked() == MotionEvent.ACTION_DOWN;
    }
    ab point = pointAt(event.getX(), event.getY());
    if (event.getEventTime() - event.getDownTime() >= ViewConfiguration.getLongPressTimeout()) {
      if ((tapHandler == null || !tapHandler.b(point)) && pointCallback != null) {
        pointCallback.b(point);
      }
    } else if ((tapHandler == null || !tapHandler.a(point)) && pointCallback != null) {
      pointCallback.a(point);
    }
    return true;
  }

  private ab pointAt(float x, float y) {
    double longitude = x / getWidth() * 360.0 - 180.0;
    double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1.0 - 2.0 * y / getHeight()))));
    return new ab(latitude, longitude);
  }
}
