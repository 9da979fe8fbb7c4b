// Stand-in for the map renderer's layer base class (render.Layer): a layer draws itself for a
// camera; the other hooks do nothing unless a layer needs them.
package com.google.android.m4b.maps.render;

import com.google.android.m4b.maps.bs.MapCamera;
import com.google.android.m4b.maps.bt.FrameClock;

public abstract class Layer {
  public enum RenderType {
    SKY,
    UNUSED
  }

  public abstract RenderType getRenderType();

  public abstract void draw(FrameClock clock, MapCamera camera, RenderState state);

  /** Returns whether the layer needs a new frame. */
  public boolean onCameraChange(MapCamera camera, FrameClock clock) {
    return false;
  }

  public void setListener(FrameClock clock, RenderListener listener) {}

  public void releaseResources(FrameClock clock) {}

  public void releaseBuffers(FrameClock clock) {}

  public boolean isReady() {
    return true;
  }
}
