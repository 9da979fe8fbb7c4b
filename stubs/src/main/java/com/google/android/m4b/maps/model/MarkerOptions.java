// Stand-in for the map SDK's model class com.google.android.m4b.maps.model.MarkerOptions.
package com.google.android.m4b.maps.model;

/**
 * Holds only position, title, snippet, icon, visibility and anchor. Its defaults, visible and
 * anchored at the bottom centre (0.5, 1), match the Maps Android API's MarkerOptions.
 */
public final class MarkerOptions {

  private LatLng position;
  private String title;
  private String snippet;
  private BitmapDescriptor icon;
  private boolean visible = true;
  private float anchorU = 0.5f;
  private float anchorV = 1f;

  public MarkerOptions position(LatLng position) {
    this.position = position;
    return this;
  }

  public MarkerOptions title(String title) {
    this.title = title;
    return this;
  }

  public MarkerOptions snippet(String snippet) {
    this.snippet = snippet;
    return this;
  }

  public MarkerOptions icon(BitmapDescriptor icon) {
    this.icon = icon;
    return this;
  }

  public MarkerOptions visible(boolean visible) {
    this.visible = visible;
    return this;
  }

  public MarkerOptions anchor(float u, float v) {
    this.anchorU = u;
    this.anchorV = v;
    return this;
  }

  public LatLng getPosition() {
    return position;
  }

  public String getTitle() {
    return title;
  }

  public String getSnippet() {
    return snippet;
  }

  /** Null means the default marker icon. */
  public BitmapDescriptor getIcon() {
    return icon;
  }

  public boolean isVisible() {
    return visible;
  }

  public float getAnchorU() {
    return anchorU;
  }

  public float getAnchorV() {
    return anchorV;
  }
}
