// Stand-in for the map renderer's text label factory (labels.LabelFactory): a line's text tried
// at the middle of its ring and then at a quarter and three quarters of it; an area's text at the
// centre of its ring's bounds. Sizes are already scaled; the id is the text.
package com.google.android.m4b.maps.labels;

import com.google.android.m4b.maps.bs.MapCamera;
import com.google.android.m4b.maps.geometry.LabelText;
import com.google.android.m4b.maps.geometry.LineFeature;
import com.google.android.m4b.maps.geometry.Point;
import com.google.android.m4b.maps.geometry.PolygonFeature;
import com.google.android.m4b.maps.geometry.Ring;
import com.google.android.m4b.maps.geometry.Shape;
import com.google.android.m4b.maps.labeling.LabelKey;
import com.google.android.m4b.maps.render.ScaleMetrics;

public final class LabelFactory {
  private LabelFactory() {}

  public static Label create(LineFeature feature, LabelKey key, LabelText text, Ring ring,
      int iconOffset, boolean sticky, float size, int fadeMillis, int anchor, MapCamera camera,
      ScaleMetrics metrics, float spacing) {
    String id = Label.textOf(text);
    if (id == null) {
      return null;
    }
    int width = Label.textWidth(text, null, size) + iconOffset;
    int height = (int) size;
    float[] fractions = {0.5f, 0.25f, 0.75f};
    Shape[] boxes = new Shape[fractions.length];
    for (int i = 0; i < fractions.length; i++) {
      boxes[i] = Label.box(ring.pointAtFraction(fractions[i]), width, height);
    }
    return new Label(id, feature, key, sticky, 0, 0, boxes);
  }

  public static Label create(PolygonFeature feature, LabelKey key, LabelText text, Ring ring,
      boolean sticky, float size, float textSize, int fadeMillis, MapCamera camera,
      ScaleMetrics metrics, float spacing) {
    String id = Label.textOf(text);
    if (id == null) {
      return null;
    }
    Point center = ring.getBounds().getCenter();
    return new Label(id, feature, key, sticky, 0, 0,
        Label.box(center, Label.textWidth(text, null, size), (int) size));
  }
}
