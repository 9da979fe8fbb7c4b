// Stand-in for the map renderer's touch event snapshot (gesture.TouchEvent): the time, the pointers'
// positions and the view's size; angle and span describe the line from the first to the last pointer.
package com.google.android.m4b.maps.gesture;

public final class TouchEvent {
  private final long time;
  private final float[] xs;
  private final float[] ys;
  private final float width;
  private final float height;

  public TouchEvent(long time, float[] xs, float[] ys, float width, float height) {
    this.time = time;
    this.xs = xs.clone();
    this.ys = ys.clone();
    this.width = width;
    this.height = height;
  }

  public int getPointerCount() {
    return xs.length;
  }

  public long getTime() {
    return time;
  }

  public float getX(int pointer) {
    return xs[pointer];
  }

  public float getY(int pointer) {
    return ys[pointer];
  }

  public float getWidth() {
    return width;
  }

  public float getHeight() {
    return height;
  }

  /** Angle (radians, from the x axis) of the line from the first to the last pointer. */
  public float getAngle() {
    int last = xs.length - 1;
    return (float) Math.atan2(ys[last] - ys[0], xs[last] - xs[0]);
  }

  /** Distance between the first and the last pointer. */
  public float getSpan() {
    int last = xs.length - 1;
    return (float) Math.hypot(xs[last] - xs[0], ys[last] - ys[0]);
  }
}
