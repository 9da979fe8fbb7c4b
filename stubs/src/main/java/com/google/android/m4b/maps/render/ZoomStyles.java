// Stand-in for the map renderer's per-zoom style set (render.ZoomStyles): the highest zoom that has
// its own styles.
package com.google.android.m4b.maps.render;

public final class ZoomStyles {
  private final int maxZoom;

  public ZoomStyles(int maxZoom) {
    this.maxZoom = maxZoom;
  }

  public int getMaxZoom() {
    return maxZoom;
  }
}
