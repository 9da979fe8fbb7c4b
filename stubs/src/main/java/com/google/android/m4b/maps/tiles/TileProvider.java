// Stand-in for the map renderer's tile provider (tiles.TileProvider): only its style table, which
// gives the maximum zoom with styles for a feature kind.
package com.google.android.m4b.maps.tiles;

import com.google.android.m4b.maps.geometry.FeatureKind;
import com.google.android.m4b.maps.render.ZoomStyles;

public class TileProvider {
  private final Styles styles;

  public TileProvider(int maxStyledZoom) {
    this.styles = new Styles(maxStyledZoom);
  }

  public Styles getStyles() {
    return styles;
  }

  public static final class Styles {
    private final int maxZoom;

    Styles(int maxZoom) {
      this.maxZoom = maxZoom;
    }

    public ZoomStyles getStyles(int tileZoom, FeatureKind kind) {
      return new ZoomStyles(maxZoom);
    }
  }
}
