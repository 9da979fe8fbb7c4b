package com.google.android.m4b.maps.animation;

import android.view.animation.Interpolator;

/**
 * Base class for animators of a value of type V.
 */
public abstract class AbstractValueAnimator<V> extends TransformAnimation {

  protected boolean initialized;

  protected V startValue;

  protected V endValue;

  protected V currentValue;

  public AbstractValueAnimator(Interpolator interpolator) {
    this.initialized = false;
    this.setInterpolator(interpolator);
  }

  /**
   * Sets the start and end values and makes the start the current value.
   * Does nothing if either argument is null.
   * 
   * @param start
   *          start value
   * @param end
   *          end value
   */
  public final void setRange(V start, V end) {
    // A null bound leaves the animator as it was, including an uninitialized state.
    if (start != null && end != null) {
      this.setStart(start);
      this.setEnd(end);
      this.setCurrent(start);
      // Only this path, or a subclass constructor, marks the animator as initialized.
      this.initialized = true;
    }
  }

  @Override
  public boolean isInitialized() {
    return this.initialized;
  }

  /**
   * Sets the initial value (snapshot at the beginning of the animation).
   * 
   * @param start
   *          initial value
   */
  protected abstract void setStart(V start);

  /**
   * Updates the current value for the given animation time.
   */
  protected abstract void computeValue(long elapsedMillis);

  /**
   * Sets the final value.
   * 
   * @param end
   *          final value
   */
  protected abstract void setEnd(V end);

  /**
   * Sets the current value.
   * 
   * @param current
   *          current value
   */
  protected abstract void setCurrent(V current);

}
