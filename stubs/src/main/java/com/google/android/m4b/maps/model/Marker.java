// Stand-in for the map SDK's model class com.google.android.m4b.maps.model.Marker: a marker on the
// stand-in GoogleMap, which keeps it until remove().
package com.google.android.m4b.maps.model;

public final class Marker {

  /** What a Marker reports to the map it is on. */
  public interface Host {
    void showInfoWindow(Marker marker);

    void hideInfoWindow(Marker marker);

    boolean isInfoWindowShown(Marker marker);

    void remove(Marker marker);
  }

  private final Host host;
  private LatLng position;
  private final String title;
  private final String snippet;
  private final BitmapDescriptor icon;
  private boolean visible;

  public Marker(Host host, MarkerOptions options) {
    this.host = host;
    this.position = options.getPosition();
    this.title = options.getTitle();
    this.snippet = options.getSnippet();
    this.icon = options.getIcon();
    this.visible = options.isVisible();
  }

  public LatLng getPosition() {
    return position;
  }

  public void setPosition(LatLng position) {
    this.position = position;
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

  public void setVisible(boolean visible) {
    this.visible = visible;
    if (!visible) {
      hideInfoWindow();
    }
  }

  public void showInfoWindow() {
    host.showInfoWindow(this);
  }

  public void hideInfoWindow() {
    host.hideInfoWindow(this);
  }

  public boolean isInfoWindowShown() {
    return host.isInfoWindowShown(this);
  }

  public void remove() {
    host.remove(this);
  }

  @Override
  public String toString() {
    return "Marker{title=" + title + ", position=" + position + "}";
  }
}
