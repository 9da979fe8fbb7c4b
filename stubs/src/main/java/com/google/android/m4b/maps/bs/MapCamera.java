// Stand-in for the map renderer's view camera (bs.MapCamera): a north-up perspective camera looking
// at a target point with a zoom, a tilt from the vertical (degrees) and a view size in pixels.
// At zoom z the 2^30-unit world is 256 * 2^z dp wide, so one pixel covers 2^(22 - z) / density units.
package com.google.android.m4b.maps.bs;

import com.google.android.m4b.maps.geometry.Point;
import com.google.android.m4b.maps.geometry.Polygon;
import com.google.android.m4b.maps.geometry.Segment;
import com.google.android.m4b.maps.geometry.Shape;

public final class MapCamera {
  /** Vertical field of view, degrees. */
  private static final float FIELD_OF_VIEW = 30.0f;
  /** Radius of the earth in world units (the world's width is its circumference). */
  private static final double EARTH_RADIUS = (1 << 30) / (2 * Math.PI);

  private final Point target;
  private final float zoom;
  private final float tilt;
  private final int width;
  private final int height;
  private final float density;
  /** The eye: behind (south of) the target and above it. */
  private final Point eye;

  public MapCamera(Point target, float zoom, float tilt, int width, int height, float density) {
    this.target = new Point(target);
    this.zoom = zoom;
    this.tilt = tilt;
    this.width = width;
    this.height = height;
    this.density = density;
    double distance = eyeDistance();
    double t = Math.toRadians(tilt);
    this.eye = new Point(target.getX(), (int) (target.getY() - distance * Math.sin(t)),
        (int) (distance * Math.cos(t)));
  }

  /** World units per pixel. */
  public float getScale() {
    return (float) (Math.pow(2, 22 - zoom) / density);
  }

  /** Pixels per dp. */
  public float getPixelSize() {
    return density;
  }

  public int getWidth() {
    return width;
  }

  public int getHeight() {
    return height;
  }

  public float getZoom() {
    return zoom;
  }

  /** Same as {@link #getZoom}. */
  public float getLevel() {
    return zoom;
  }

  /** The zoom of the tiles drawn for this view. */
  public int getTileZoom() {
    return Math.max(0, (int) zoom);
  }

  public float getTilt() {
    return tilt;
  }

  public float getFieldOfView() {
    return FIELD_OF_VIEW;
  }

  /** The eye's position; z is its height above the ground. */
  public Point getPosition() {
    return eye;
  }

  /** The tilt (degrees from the vertical) at which an eye at height z sees the horizon. */
  public static float horizonTilt(int z) {
    return (float) Math.toDegrees(Math.asin(EARTH_RADIUS / (EARTH_RADIUS + Math.max(z, 0))));
  }

  /** The camera with the same eye turned to the given tilt. */
  public MapCamera viewAtTilt(float newTilt) {
    double t = Math.toRadians(newTilt);
    double distance = eye.getZ() / Math.cos(t);
    double scale = distance * Math.tan(Math.toRadians(FIELD_OF_VIEW / 2)) / (height / 2.0);
    float newZoom = (float) (22 - Math.log(scale * density) / Math.log(2));
    Point newTarget = new Point(eye.getX(), (int) (eye.getY() + eye.getZ() * Math.tan(t)));
    return new MapCamera(newTarget, newZoom, newTilt, width, height, density);
  }

  /** The ground segment across the middle of the view, west to east through the target. */
  public Shape getShape() {
    double halfWidth = width / 2.0 * getScale();
    return new Segment(new Point((int) (target.getX() - halfWidth), target.getY()),
        new Point((int) (target.getX() + halfWidth), target.getY()));
  }

  /** The ground area in view: near edge left and right, then far edge right and left. */
  public Polygon getVisibleRegion() {
    float far = Math.min(tilt + FIELD_OF_VIEW / 2, horizonTilt(eye.getZ()) - 1);
    Point[] corners = new Point[4];
    groundEdge(tilt - FIELD_OF_VIEW / 2, corners, 0, 1);
    groundEdge(far, corners, 3, 2);
    return new Polygon(corners);
  }

  /** Distance from the eye to the target. */
  private double eyeDistance() {
    return height / 2.0 * getScale() / Math.tan(Math.toRadians(FIELD_OF_VIEW / 2));
  }

  /** Where the view's rays at the given angle from the vertical meet the ground, left and right. */
  private void groundEdge(float angle, Point[] out, int left, int right) {
    double a = Math.toRadians(angle);
    double depth = eye.getZ() / Math.cos(a) * Math.cos(a - Math.toRadians(tilt));
    double halfWidth = width / 2.0 * getScale() * depth / eyeDistance();
    int y = (int) (eye.getY() + eye.getZ() * Math.tan(a));
    out[left] = new Point((int) (eye.getX() - halfWidth), y);
    out[right] = new Point((int) (eye.getX() + halfWidth), y);
  }
}
