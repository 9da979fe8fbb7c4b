// Stand-in for the map SDK's model class com.google.android.m4b.maps.model.Circle: a circle on the
// stand-in GoogleMap, which keeps it in its list until remove().
package com.google.android.m4b.maps.model;

import java.util.List;

public final class Circle {

  private final List<Circle> mapCircles;
  private final LatLng center;
  private final double radius;
  private final float strokeWidth;
  private final int fillColor;
  private final int strokeColor;

  /** mapCircles is the list of the map the circle is on. */
  public Circle(CircleOptions options, List<Circle> mapCircles) {
    this.mapCircles = mapCircles;
    this.center = options.getCenter();
    this.radius = options.getRadius();
    this.strokeWidth = options.getStrokeWidth();
    this.fillColor = options.getFillColor();
    this.strokeColor = options.getStrokeColor();
  }

  public LatLng getCenter() {
    return center;
  }

  /** In metres. */
  public double getRadius() {
    return radius;
  }

  public float getStrokeWidth() {
    return strokeWidth;
  }

  public int getFillColor() {
    return fillColor;
  }

  public int getStrokeColor() {
    return strokeColor;
  }

  public void remove() {
    mapCircles.remove(this);
  }
}
