// Stand-in for the map renderer's per-frame render state (render.RenderState): the map style and
// the draw pass.
package com.google.android.m4b.maps.render;

public final class RenderState {
  private final MapStyle style;
  private final int pass;

  public RenderState(MapStyle style, int pass) {
    this.style = style;
    this.pass = pass;
  }

  public MapStyle getStyle() {
    return style;
  }

  public int getPass() {
    return pass;
  }
}
