/*
 * Steps through a fixed array of values: the interpolated fraction picks an index, so the value
 * jumps between entries rather than blending.
 */
package com.google.android.m4b.maps.animation;

import android.view.animation.Interpolator;

import com.google.android.m4b.maps.common.Preconditions;

/**
 * Animator that steps through a fixed list of at least two values.
 */
public final class DiscreteValueAnimator<V> extends
    AbstractValueAnimator<V> {

  private final V[] values;

  public DiscreteValueAnimator(Interpolator interpolator, V[] values) {
    super(interpolator);
    Preconditions.checkArgument(values.length >= 2);
    this.values = values;
    this.startValue = values[0];
    this.endValue = values[values.length - 1];
    this.currentValue = values[0];
    this.initialized = true;
  }

  @Override
  protected final void computeValue(long elapsedMillis) {
    // With 38 values, a fraction of 0.5 gives 0.5 × 37 = 18.5, truncated to index 18; the last
    // entry appears only at fraction 1, and the clamps keep out-of-range interpolator output
    // inside the array.
    int index = (int) (this.valueAt(elapsedMillis) * (this.values.length - 1));
    index = Math.max(index, 0);
    index = Math.min(index, this.values.length - 1);
    this.currentValue = this.values[index];
  }

  @Override
  protected final void setStart(V start) {
    this.startValue = start;

  }

  @Override
  protected final void setEnd(V end) {
    this.endValue = end;

  }

  @Override
  protected final void setCurrent(V value) {
    this.currentValue = value;

  }
}
