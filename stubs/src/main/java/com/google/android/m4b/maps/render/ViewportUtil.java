// Stand-in for the map renderer's viewport transforms (render.ViewportUtil): moves the model view
// from the camera position to a layer's origin.
package com.google.android.m4b.maps.render;

import javax.microedition.khronos.opengles.GL10;

import com.google.android.m4b.maps.bs.MapCamera;
import com.google.android.m4b.maps.bt.FrameClock;
import com.google.android.m4b.maps.geometry.Point;

public final class ViewportUtil {
  private ViewportUtil() {}

  /** Vertices relative to origin, in units of zoomLevel world units. */
  public static void applyTransform(FrameClock clock, MapCamera camera, Point origin,
      int zoomLevel) {
    translate(clock.getGl(), camera, origin);
    clock.getGl().glScalef(zoomLevel, zoomLevel, zoomLevel);
  }

  /** Vertices relative to min, in world units (the width is the span they cover). */
  public static void applyBoundsTransform(FrameClock clock, MapCamera camera, Point min,
      int width) {
    translate(clock.getGl(), camera, min);
  }

  private static void translate(GL10 gl, MapCamera camera, Point origin) {
    Point position = camera.getPosition();
    gl.glTranslatef(origin.getX() - position.getX(), origin.getY() - position.getY(),
        origin.getZ() - position.getZ());
  }
}
