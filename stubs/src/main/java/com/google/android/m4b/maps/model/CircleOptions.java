// Stand-in for the map SDK's model class com.google.android.m4b.maps.model.CircleOptions.
package com.google.android.m4b.maps.model;

public final class CircleOptions {

  private LatLng center;
  private double radius;
  private float strokeWidth = 10f;
  private int fillColor;
  private int strokeColor = 0xFF000000;

  public CircleOptions center(LatLng center) {
    this.center = center;
    return this;
  }

  /** In metres. */
  public CircleOptions radius(double radius) {
    this.radius = radius;
    return this;
  }

  public CircleOptions strokeWidth(float strokeWidth) {
    this.strokeWidth = strokeWidth;
    return this;
  }

  public CircleOptions fillColor(int fillColor) {
    this.fillColor = fillColor;
    return this;
  }

  public CircleOptions strokeColor(int strokeColor) {
    this.strokeColor = strokeColor;
    return this;
  }

  public LatLng getCenter() {
    return center;
  }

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
}
