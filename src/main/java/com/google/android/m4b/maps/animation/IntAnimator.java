package com.google.android.m4b.maps.animation;

import android.view.animation.Interpolator;

/**
 * IntAnimator maintains an integer that transitions through an interpolator,
 * with a progress value that is determined at the time of event.
 */
public final class IntAnimator extends TransformAnimation {

  /**
   * If the value has not been initialized, then this should be false.
   */
  private boolean initialized;

  /**
   * The current integer value of this animator. 
   */
  private int currentValue;
  
  /**
   * The previous integer value.
   */
  private int previousValue;
  
  /**
   * The target value.
   */
  private int targetValue;

 public IntAnimator(Interpolator interpolator) {
    this.initialized = false;
    this.setInterpolator(interpolator);
  }

  /**
   * Sets or updates the target value for this IntAnimator.
   */
 public final void setTargetValue(int target) {
    // The first call sets all three values, so the first target acts as the start.
    if (!initialized) {
      this.previousValue = target;
      this.targetValue = target;
      this.currentValue = target;
      initialized = true;
    } else {
      // A new target starts from the current value, so a change mid-animation continues smoothly.
      this.previousValue = currentValue;
      this.targetValue = target;
    }
  }

  @Override
  public final boolean isInitialized() {
    return this.initialized;
  }

  public final int getTargetValue() {
    return targetValue;
  }

  public final int getCurrentValue() {
    return currentValue;
  }

  /**
   * Updates the current value of the animator.
   * @param currentTimeMillis the current animation time in milliseconds
   */
  public final void updateCurrent(long currentTimeMillis) {
    float normalized = this.valueAt(currentTimeMillis);
    // Example: previous 0, target 65536, fraction 0.25 gives 16384.
    this.currentValue = Math.round(previousValue
        + (normalized * (targetValue - previousValue)));
  }
}
