// Stand-in for the map renderer's label text (geometry.LabelText): runs of text and icons.
package com.google.android.m4b.maps.geometry;

public final class LabelText {
  private final Run[] runs;

  public LabelText(Run... runs) {
    this.runs = runs;
  }

  public int getRunCount() {
    return runs.length;
  }

  public Run getRun(int index) {
    return runs[index];
  }

  /** One run: text (with its own style, or null), an icon, and an offset (0 for none). */
  public static final class Run {
    private final String text;
    private final Attributes style;
    private final boolean image;
    private final float offset;

    public Run(String text, Attributes style, boolean image, float offset) {
      this.text = text;
      this.style = style;
      this.image = image;
      this.offset = offset;
    }

    public boolean hasText() {
      return text != null;
    }

    public boolean hasStyle() {
      return style != null;
    }

    public Attributes getStyle() {
      return style;
    }

    public String getText() {
      return text;
    }

    public boolean hasImage() {
      return image;
    }

    public boolean hasOffset() {
      return offset != 0;
    }

    public float getOffset() {
      return offset;
    }
  }
}
