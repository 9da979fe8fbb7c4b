// Stand-in for the map renderer's icon label (labels.IconLabel): the label of a point feature (its
// primary label), or the icon of a line's label position when that text carries an image.
package com.google.android.m4b.maps.labels;

import android.graphics.Bitmap;

import com.google.android.m4b.maps.bs.MapCamera;
import com.google.android.m4b.maps.bt.GlTexture;
import com.google.android.m4b.maps.geometry.Feature;
import com.google.android.m4b.maps.geometry.LabelText;
import com.google.android.m4b.maps.geometry.LineFeature;
import com.google.android.m4b.maps.geometry.Point;
import com.google.android.m4b.maps.geometry.PointFeature;
import com.google.android.m4b.maps.geometry.Shape;
import com.google.android.m4b.maps.labeling.LabelConfig;
import com.google.android.m4b.maps.labeling.LabelKey;
import com.google.android.m4b.maps.render.ScaleMetrics;

public final class IconLabel extends Label {
  private final boolean primary;

  private IconLabel(String id, Feature feature, LabelKey key,
      boolean sticky, float minZoom, float maxZoom, boolean primary, Shape... positions) {
    super(id, feature, key, sticky, minZoom, maxZoom, positions);
    this.primary = primary;
  }

  public boolean isPrimary() {
    return primary;
  }

  /**
   * The icon of the line's label position, tried at 70% and then 30% along the line; null when
   * that position's text has no image.
   */
  public static Label create(LineFeature feature, int index, LabelKey key, Point at70,
      Point at30, boolean sticky, LabelConfig config, MapCamera camera,
      GlTexture.Pool<Bitmap> pool) {
    LabelText text = feature.getVertex(index);
    boolean image = false;
    for (int i = 0; text != null && i < text.getRunCount(); i++) {
      image |= text.getRun(i).hasImage();
    }
    if (!image) {
      return null;
    }
    int size = (int) (config.textSize * camera.getScale());
    return new IconLabel("icon:" + textOf(text), feature, key, sticky, 0, 0, false,
        box(at70, size, size), box(at30, size, size));
  }

  /**
   * The point's text, tried right of its anchor and then left of it; its id is the text, so equal
   * names share one label.
   */
  public static Label create(PointFeature feature, LabelKey key, boolean sticky, MapCamera camera,
      GlTexture.Pool<Bitmap> pool, ScaleMetrics metrics, LabelConfig config) {
    LabelText text = feature.getLabelText();
    String id = textOf(text);
    if (id == null) {
      return null;
    }
    float scale = camera.getScale();
    int width = (int) (textWidth(text, feature.getAttributes(), config.textSize) * scale);
    int height = (int) (config.textSize * scale);
    Point anchor = feature.getAnchors()[0].getPoint();
    Point right = new Point(anchor.getX() + width / 2, anchor.getY());
    Point left = new Point(anchor.getX() - width / 2, anchor.getY());
    return new IconLabel(id, feature, key, sticky, feature.getMinZoom(), feature.getMaxZoom(),
        true, box(right, width, height), box(left, width, height));
  }
}
