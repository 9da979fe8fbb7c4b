// Stand-in for a map renderer internal (obfuscated bh.c, used only by ay/v): a map style read from a
// style parameter string, made by its builder a_2.
package com.google.android.m4b.maps.bh;

public final class c {
  private final String style;

  private c(String style) {
    this.style = style;
  }

  @Override
  public String toString() {
    return style;
  }

  /** Builds a style from a parameter string. */
  public static final class a_2 {
    private String style;

    public a_2 a(String style) {
      this.style = style;
      return this;
    }

    public c a() {
      return new c(style);
    }
  }
}
