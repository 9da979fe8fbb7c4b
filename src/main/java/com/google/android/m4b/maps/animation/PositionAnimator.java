/*
 * Animates a Point from startValue to endValue by the interpolated fraction. The constructor
 * allocates the three Points once, and every setter writes into them with set instead of replacing
 * them, so the fields keep the same objects for the animator's lifetime.
 */
package com.google.android.m4b.maps.animation;

import android.view.animation.Interpolator;

import com.google.android.m4b.maps.geometry.Point;
import com.google.android.m4b.maps.geometry.VectorMath;

/**
 * An animator specialized for Point values.
 * 
 */
public final class PositionAnimator extends
    AbstractValueAnimator<Point> {

  public PositionAnimator(Interpolator interpolator) {
    super(interpolator);
    this.startValue = new Point();
    this.endValue = new Point();
    this.currentValue = new Point();
  }

  @Override
  protected final void computeValue(long elapsedMillis) {
    // valueAt advances the underlying Animation to this time before returning the fraction.
    float f = valueAt(elapsedMillis);
    VectorMath.interpolate(this.startValue, this.endValue, f,
        this.currentValue);
  }

  @Override
  protected final void setStart(Point start) {
    this.startValue.set(start);
  }

  @Override
  protected final void setEnd(Point end) {
    this.endValue.set(end);

  }

  @Override
  protected final void setCurrent(Point current) {
    this.currentValue.set(current);
  }
}
