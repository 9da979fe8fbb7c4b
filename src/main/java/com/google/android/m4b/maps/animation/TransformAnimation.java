package com.google.android.m4b.maps.animation;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * An Animation that records the interpolated value instead of changing a
 * transformation.
 */
public class TransformAnimation extends Animation {

  private float appliedValue;

  public TransformAnimation() {
  }

  /**
   * Runs the animation at the given time and returns the interpolated value.
   * @param elapsedMillis the current animation time in milliseconds
   * @return the interpolated value
   */
  protected final float valueAt(long elapsedMillis) {
    // Runs the interpolation so applyTransformation records the value; no Transformation is kept.
    this.getTransformation(elapsedMillis, null);
    return this.appliedValue;
  }

  /**
   * Applies the transformation at an interpolation parameter.
   * @param interpolatedTime this time value is interpolation parameter that is
   *        normalized to a range of [0.0, 1.0]. Unlike other Animation
   *        derivatives, such as ScaleAnimation, this parameter doesn't
   *        represent the current elapsed time.
   * @param t stores the value of the animation
   */
  @Override
  protected void applyTransformation(float interpolatedTime, Transformation t) {
    // Stores the interpolated fraction for valueAt to return.
    this.appliedValue = interpolatedTime;
  }
}
