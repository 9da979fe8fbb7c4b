package com.google.android.m4b.maps.animation;

import android.view.animation.Interpolator;

/**
 * FloatAnimator keeps a floating point target value together with the
 * previous and current values.
 */
public final class FloatAnimator extends TransformAnimation {

  /**
   * If the value has not been initialized, then this should be false.
   */
  private boolean initialized;

  /**
   * The current floating point value of this animator. 
   */
  private float currentValue;
  
  /**
   * The previous floating point value.
   */
  private float previousValue;
  
  /**
   * The target value.
   */
  private float targetValue;

 public FloatAnimator(Interpolator interpolator) {
    this.initialized = false;
    this.setInterpolator(interpolator);
  }

  /**
   * Sets or updates the target value for this FloatAnimator.
   */
 public final void setTargetValue(float target) {
    // The first target also sets the previous and current values, so there is no jump.
    if (!initialized) {
      this.previousValue = target;
      this.targetValue = target;
      this.currentValue = target;
      initialized = true;
    } else {
      // Later targets animate from the current value, which updateCurrent advances.
      this.previousValue = currentValue;
      this.targetValue = target;
    }
  }

  @Override
  public final boolean isInitialized() {
    return this.initialized;
  }

  public final float getTargetValue() {
    return targetValue;
  }

  public final float getCurrentValue() {
    return currentValue;
  }

  /**
   * Updates the current value of the animator.
   * @param currentTimeMillis the current animation time in milliseconds
   */
  public final void updateCurrent(long currentTimeMillis) {
    float normalized = this.valueAt(currentTimeMillis);
    this.currentValue = previousValue + (normalized * (targetValue - previousValue));
  }

}
