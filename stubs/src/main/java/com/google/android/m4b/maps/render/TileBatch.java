// Stand-in for the map renderer's batch of tile geometry (render.TileBatch): draws its ring's
// outline with its alpha; it is ready once it has seen a camera.
package com.google.android.m4b.maps.render;

import javax.microedition.khronos.opengles.GL10;

import com.google.android.m4b.maps.bs.MapCamera;
import com.google.android.m4b.maps.bt.FrameClock;
import com.google.android.m4b.maps.geometry.Ring;

public final class TileBatch {
  private final Ring ring;
  private float baseZoom;
  private int alpha;
  private boolean ready;

  public TileBatch(Ring ring, int baseZoom, int alpha, boolean outline) {
    this.ring = ring;
    this.baseZoom = baseZoom;
    this.alpha = alpha;
  }

  public boolean onCameraChange(MapCamera camera, FrameClock clock) {
    ready = true;
    return true;
  }

  public void draw(FrameClock clock, MapCamera camera, RenderState state) {
    GL10 gl = clock.getGl();
    gl.glColor4f(0, 0, 0, alpha / 255f);
    gl.glDrawArrays(GL10.GL_LINE_LOOP, 0, ring.vertexCount());
  }

  public boolean isReady() {
    return ready;
  }

  public void setAlpha(int alpha) {
    this.alpha = alpha;
  }

  public void setBaseZoom(float baseZoom) {
    this.baseZoom = baseZoom;
  }
}
