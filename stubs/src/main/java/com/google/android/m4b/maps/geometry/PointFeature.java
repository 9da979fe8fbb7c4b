// Stand-in for the map renderer's point feature (geometry.PointFeature, type 7): an anchored label
// with a primary and a secondary text, shown between a minimum and a maximum zoom.
package com.google.android.m4b.maps.geometry;

import com.google.android.m4b.maps.keys.ForeignKey;

public final class PointFeature implements Feature {
  private final Anchor[] anchors;
  private final int level;
  private final Attributes attributes;
  private final LabelText labelText;
  private final LabelText secondaryText;
  private final Layer layer;
  private final float minZoom;
  private final float maxZoom;

  public PointFeature(Point anchor, int level, Attributes attributes, LabelText labelText,
      LabelText secondaryText, int layerZoom, float minZoom, float maxZoom) {
    this.anchors = new Anchor[] {new Anchor(anchor)};
    this.level = level;
    this.attributes = attributes;
    this.labelText = labelText;
    this.secondaryText = secondaryText;
    this.layer = new Layer(layerZoom);
    this.minZoom = minZoom;
    this.maxZoom = maxZoom;
  }

  @Override
  public int getType() {
    return 7;
  }

  @Override
  public Attributes getAttributes() {
    return attributes;
  }

  @Override
  public int getLevel() {
    return level;
  }

  @Override
  public int[] getIndices() {
    return new int[0];
  }

  @Override
  public ForeignKey getForeignKey() {
    return ForeignKey.DEFAULT;
  }

  @Override
  public int estimateSize() {
    return 64;
  }

  public Layer getLayer() {
    return layer;
  }

  public LabelText getLabelText() {
    return labelText;
  }

  public LabelText getSecondaryText() {
    return secondaryText;
  }

  public Anchor[] getAnchors() {
    return anchors;
  }

  public float getMinZoom() {
    return minZoom;
  }

  public float getMaxZoom() {
    return maxZoom;
  }

  /** The tile layer the point came from; its zoom is the tile zoom it was made for. */
  public static final class Layer {
    private final int zoom;

    Layer(int zoom) {
      this.zoom = zoom;
    }

    public int getZoom() {
      return zoom;
    }
  }

  /** A label anchor. */
  public static final class Anchor {
    private final Point point;

    Anchor(Point point) {
      this.point = point;
    }

    public Point getPoint() {
      return point;
    }
  }
}
