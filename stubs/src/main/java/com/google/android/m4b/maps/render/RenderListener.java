// Stand-in for the map renderer's redraw callback (render.RenderListener).
package com.google.android.m4b.maps.render;

public interface RenderListener {
  void requestRender(boolean now, boolean labelsChanged);
}
