// Stand-in for the map renderer's screen label (labels.Label): a feature's label with its rank,
// zoom range and candidate boxes; prepare puts it at its first box, advance moves it to the next.
package com.google.android.m4b.maps.labels;

import com.google.android.m4b.maps.bs.MapCamera;
import com.google.android.m4b.maps.bt.FrameClock;
import com.google.android.m4b.maps.geometry.Attributes;
import com.google.android.m4b.maps.geometry.BoundingBox;
import com.google.android.m4b.maps.geometry.Feature;
import com.google.android.m4b.maps.geometry.LabelScene;
import com.google.android.m4b.maps.geometry.LabelText;
import com.google.android.m4b.maps.geometry.Point;
import com.google.android.m4b.maps.geometry.Shape;
import com.google.android.m4b.maps.labeling.LabelKey;

public class Label {
  private final String id;
  private final Feature feature;
  private final LabelKey key;
  private final boolean sticky;
  private final float minZoom;
  private final float maxZoom;
  private final Shape[] positions;
  private int position;
  private int alpha = 255;
  private boolean visible;
  private boolean released;

  /** The rank is the feature's level; a maximum zoom of 0 or less means none. */
  public Label(String id, Feature feature, LabelKey key, boolean sticky, float minZoom,
      float maxZoom, Shape... positions) {
    this.id = id;
    this.feature = feature;
    this.key = key;
    this.sticky = sticky;
    this.minZoom = minZoom;
    this.maxZoom = maxZoom;
    this.positions = positions;
  }

  /** Font size times character count of the text runs; the font falls back to defaultSize. */
  static int textWidth(LabelText text, Attributes attributes, float defaultSize) {
    int width = 0;
    float size = attributes != null && attributes.hasFont()
        ? attributes.getFont().getSize() : defaultSize;
    for (int i = 0; text != null && i < text.getRunCount(); i++) {
      LabelText.Run run = text.getRun(i);
      if (run.hasText()) {
        width += size * run.getText().length();
      }
    }
    return width;
  }

  /** The run texts joined, or null when there is none. */
  static String textOf(LabelText text) {
    StringBuilder builder = new StringBuilder();
    for (int i = 0; text != null && i < text.getRunCount(); i++) {
      if (text.getRun(i).hasText()) {
        builder.append(text.getRun(i).getText());
      }
    }
    return builder.length() == 0 ? null : builder.toString();
  }

  static BoundingBox box(Point center, int width, int height) {
    return new BoundingBox(
        new Point(center.getX() - width / 2, center.getY() - height / 2),
        new Point(center.getX() + (width + 1) / 2, center.getY() + (height + 1) / 2));
  }

  /** The font size for the attributes (10 without a font) times the ramp, clamped, then scaled. */
  public static float sizeFor(Attributes attributes, float minSize, float maxSize,
      float sizeRamp, float scale) {
    int font = attributes != null && attributes.hasFont() ? attributes.getFont().getSize() : 10;
    return Math.max(minSize, Math.min(maxSize, font * sizeRamp)) * scale;
  }

  public boolean prepare(MapCamera camera, FrameClock clock) {
    position = 0;
    return !released && positions.length > 0;
  }

  public boolean advance(MapCamera camera, FrameClock clock) {
    if (position + 1 >= positions.length) {
      return false;
    }
    position++;
    return true;
  }

  public void release(FrameClock clock) {
    released = true;
    visible = false;
  }

  public Shape getShape() {
    return positions[position];
  }

  public float getArea() {
    BoundingBox bounds = getShape().getBounds();
    return (float) bounds.getWidth() * bounds.getHeight();
  }

  public boolean isVisibleIn(LabelScene scene) {
    return scene.containsBounds(getShape().getBounds());
  }

  public void setAlpha(int alpha) {
    this.alpha = alpha;
  }

  public void setVisible(boolean visible) {
    this.visible = visible;
  }

  public String getId() {
    return id;
  }

  public Feature getFeature() {
    return feature;
  }

  public LabelKey getKey() {
    return key;
  }

  public int getRank() {
    return feature.getLevel();
  }

  public boolean isSticky() {
    return sticky;
  }

  public float getMinZoom() {
    return minZoom;
  }

  public float getMaxZoom() {
    return maxZoom;
  }
}
