// Stand-in for the map renderer's label text metrics cache (render.ScaleMetrics): the screen
// density and how many labels' metrics it may keep.
package com.google.android.m4b.maps.render;

public final class ScaleMetrics {
  private final float density;
  private int capacity;
  private boolean settled = true;

  public ScaleMetrics(float density) {
    this.density = density;
  }

  /** Drops what was measured, as while the scale changes. */
  public void reset() {
    settled = false;
  }

  /** Marks the scale as steady again. */
  public void settle() {
    settled = true;
  }

  public void setCapacity(int capacity) {
    this.capacity = capacity;
  }
}
