// Stand-in for the map renderer's style colour table (render.StyleColors): a style's sky colour as
// 16-bit red, green and blue channels.
package com.google.android.m4b.maps.render;

public final class StyleColors {
  private StyleColors() {}

  public static int[] getColors(MapStyle style) {
    return style == MapStyle.NIGHT
        ? new int[] {0x1A00, 0x2300, 0x3E00}
        : new int[] {0xC6FF, 0xE1FF, 0xF5FF};
  }
}
