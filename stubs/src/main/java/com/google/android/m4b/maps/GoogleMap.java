// Stand-in for the map SDK's class com.google.android.m4b.maps.GoogleMap. It draws nothing: it keeps
// the markers, polylines, circles, map type and camera readable, and its host-action methods
// (clickMarker, clickInfoWindow, clickMap, longClickMap, idleCamera) let a test or launcher act as the
// user and the renderer do.
package com.google.android.m4b.maps;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.m4b.maps.model.CameraPosition;
import com.google.android.m4b.maps.model.Circle;
import com.google.android.m4b.maps.model.CircleOptions;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.Marker;
import com.google.android.m4b.maps.model.MarkerOptions;
import com.google.android.m4b.maps.model.Polyline;
import com.google.android.m4b.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

  public static final int MAP_TYPE_NORMAL = 1;
  public static final int MAP_TYPE_TERRAIN = 3;
  public static final int MAP_TYPE_HYBRID = 4;

  static final float MIN_ZOOM = 2f;
  static final float MAX_ZOOM = 21f;

  public interface OnMapClickListener {
    void onMapClick(LatLng point);
  }

  public interface OnMapLongClickListener {
    void onMapLongClick(LatLng point);
  }

  public interface OnMarkerClickListener {
    /** True when the click was handled; otherwise the marker's info window opens. */
    boolean onMarkerClick(Marker marker);
  }

  public interface OnInfoWindowClickListener {
    void onInfoWindowClick(Marker marker);
  }

  public interface OnCameraIdleListener {
    void onCameraIdle();
  }

  public interface OnMapLoadedCallback {
    void onMapLoaded();
  }

  /** getInfoWindow gives the whole window, else getInfoContents its contents; null means default. */
  public interface InfoWindowAdapter {
    View getInfoWindow(Marker marker);

    View getInfoContents(Marker marker);
  }

  private final Context context;
  private final Handler mainHandler = new Handler(Looper.getMainLooper());
  private final UiSettings uiSettings = new UiSettings();
  private final List<Marker> markers = new ArrayList<>();
  private final List<Polyline> polylines = new ArrayList<>();
  private final List<Circle> circles = new ArrayList<>();
  private final Marker.Host markerHost = new Marker.Host() {
    @Override
    public void showInfoWindow(Marker marker) {
      GoogleMap.this.showInfoWindow(marker);
    }

    @Override
    public void hideInfoWindow(Marker marker) {
      if (infoWindowMarker == marker) {
        infoWindowMarker = null;
        infoWindowView = null;
      }
    }

    @Override
    public boolean isInfoWindowShown(Marker marker) {
      return infoWindowMarker == marker;
    }

    @Override
    public void remove(Marker marker) {
      hideInfoWindow(marker);
      markers.remove(marker);
    }
  };

  private int mapType = MAP_TYPE_NORMAL;
  private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), MIN_ZOOM);
  private Marker infoWindowMarker;
  private View infoWindowView;

  private OnMapClickListener onMapClickListener;
  private OnMapLongClickListener onMapLongClickListener;
  private OnMarkerClickListener onMarkerClickListener;
  private OnInfoWindowClickListener onInfoWindowClickListener;
  private OnCameraIdleListener onCameraIdleListener;
  private InfoWindowAdapter infoWindowAdapter;

  /** The context builds the info window views. */
  public GoogleMap(Context context) {
    this.context = context;
  }

  public UiSettings getUiSettings() {
    return uiSettings;
  }

  public void setMapType(int mapType) {
    this.mapType = mapType;
  }

  public int getMapType() {
    return mapType;
  }

  public Marker addMarker(MarkerOptions options) {
    Marker marker = new Marker(markerHost, options);
    markers.add(marker);
    return marker;
  }

  public Polyline addPolyline(PolylineOptions options) {
    Polyline polyline = new Polyline(options, polylines);
    polylines.add(polyline);
    return polyline;
  }

  public Circle addCircle(CircleOptions options) {
    Circle circle = new Circle(options, circles);
    circles.add(circle);
    return circle;
  }

  /**
   * No camera idle event follows here, unlike the library; a host must call idleCamera.
   */
  public void moveCamera(CameraUpdate update) {
    CameraPosition next = update.applyTo(cameraPosition);
    cameraPosition = new CameraPosition(next.target,
        Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, next.zoom)));
  }

  /** Nothing is drawn, so the camera is at once where the animation would end. */
  public void animateCamera(CameraUpdate update) {
    moveCamera(update);
  }

  public CameraPosition getCameraPosition() {
    return cameraPosition;
  }

  /**
   * Fixed here; in the library the maximum depends on map type and camera location.
   */
  public float getMaxZoomLevel() {
    return MAX_ZOOM;
  }

  public void setOnMapClickListener(OnMapClickListener listener) {
    onMapClickListener = listener;
  }

  public void setOnMapLongClickListener(OnMapLongClickListener listener) {
    onMapLongClickListener = listener;
  }

  public void setOnMarkerClickListener(OnMarkerClickListener listener) {
    onMarkerClickListener = listener;
  }

  public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
    onInfoWindowClickListener = listener;
  }

  public void setOnCameraIdleListener(OnCameraIdleListener listener) {
    onCameraIdleListener = listener;
  }

  public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
    infoWindowAdapter = adapter;
  }

  /** Nothing is drawn, so the map counts as loaded: the callback runs once on the main thread. */
  public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
    if (callback != null) {
      mainHandler.post(new Runnable() {
        @Override
        public void run() {
          callback.onMapLoaded();
        }
      });
    }
  }

  // ---- Host actions: what the user or the renderer does ----

  /** The user taps the marker: the click listener runs; an unhandled tap opens its info window. */
  public void clickMarker(Marker marker) {
    // An unhandled tap only opens the info window; the library also centres the camera on the
    // marker.
    if (onMarkerClickListener == null || !onMarkerClickListener.onMarkerClick(marker)) {
      showInfoWindow(marker);
    }
  }

  /** The user taps the open info window: the info window click listener runs. */
  public void clickInfoWindow() {
    if (infoWindowMarker != null && onInfoWindowClickListener != null) {
      onInfoWindowClickListener.onInfoWindowClick(infoWindowMarker);
    }
  }

  /** The user taps the map at point: an open info window closes, then the click listener runs. */
  public void clickMap(LatLng point) {
    infoWindowMarker = null;
    infoWindowView = null;
    if (onMapClickListener != null) {
      onMapClickListener.onMapClick(point);
    }
  }

  /** The user long-presses the map at point: the long-click listener runs. */
  public void longClickMap(LatLng point) {
    if (onMapLongClickListener != null) {
      onMapLongClickListener.onMapLongClick(point);
    }
  }

  /** The camera comes to rest after a move: the camera idle listener runs. */
  public void idleCamera() {
    if (onCameraIdleListener != null) {
      onCameraIdleListener.onCameraIdle();
    }
  }

  // ---- State reading ----

  /** The markers on the map, in the order they were added. */
  public List<Marker> getMarkers() {
    return new ArrayList<>(markers);
  }

  public List<Polyline> getPolylines() {
    return new ArrayList<>(polylines);
  }

  public List<Circle> getCircles() {
    return new ArrayList<>(circles);
  }

  /** The marker whose info window is open, or null. */
  public Marker getInfoWindowMarker() {
    return infoWindowMarker;
  }

  /** The view of the open info window (the adapter's, or a default title/snippet view), or null. */
  public View getInfoWindowView() {
    return infoWindowView;
  }

  private void showInfoWindow(Marker marker) {
    View view = null;
    if (infoWindowAdapter != null) {
      view = infoWindowAdapter.getInfoWindow(marker);
      if (view == null) {
        // The contents are kept as the whole view; the library puts them inside its default window
        // frame.
        view = infoWindowAdapter.getInfoContents(marker);
      }
    }
    if (view == null) {
      LinearLayout layout = new LinearLayout(context);
      layout.setOrientation(LinearLayout.VERTICAL);
      TextView title = new TextView(context);
      title.setText(marker.getTitle());
      layout.addView(title);
      if (marker.getSnippet() != null) {
        TextView snippet = new TextView(context);
        snippet.setText(marker.getSnippet());
        layout.addView(snippet);
      }
      view = layout;
    }
    infoWindowMarker = marker;
    infoWindowView = view;
  }
}
