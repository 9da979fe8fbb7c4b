// Stand-in for the map renderer's feature style attributes (geometry.Attributes): the label font.
package com.google.android.m4b.maps.geometry;

public final class Attributes {
  private final Font font;

  public Attributes(Font font) {
    this.font = font;
  }

  public boolean hasFont() {
    return font != null;
  }

  public Font getFont() {
    return font;
  }

  /** A label font; only its size is read. */
  public static final class Font {
    private final int size;

    public Font(int size) {
      this.size = size;
    }

    public int getSize() {
      return size;
    }
  }
}
