// Stand-in for the map SDK's model class com.google.android.m4b.maps.model.Polyline: a line on the
// stand-in GoogleMap, which keeps it in its list until remove().
package com.google.android.m4b.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {

  private final List<Polyline> mapPolylines;
  private final List<LatLng> points;
  private final float width;
  private final int color;
  private final boolean geodesic;

  /** mapPolylines is the list of the map the line is on. */
  public Polyline(PolylineOptions options, List<Polyline> mapPolylines) {
    this.mapPolylines = mapPolylines;
    this.points = new ArrayList<>(options.getPoints());
    this.width = options.getWidth();
    this.color = options.getColor();
    this.geodesic = options.isGeodesic();
  }

  /** A copy of the line's points. */
  public List<LatLng> getPoints() {
    return new ArrayList<>(points);
  }

  public float getWidth() {
    return width;
  }

  public int getColor() {
    return color;
  }

  public boolean isGeodesic() {
    return geodesic;
  }

  public void remove() {
    mapPolylines.remove(this);
  }
}
