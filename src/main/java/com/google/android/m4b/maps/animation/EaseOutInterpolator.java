package com.google.android.m4b.maps.animation;

import android.view.animation.Interpolator;

/**
 * A smooth stop interpolator computing (1 - (1 - 0.99)^time) / 0.99, so it
 * moves quickly at first and then at a diminishing rate, reaching the target
 * at time 1.
 *
 */
public final class EaseOutInterpolator
    implements Interpolator {

  private final float decayFactor;

  public EaseOutInterpolator(float decay) {
    // The decay argument is ignored; time 1 gives 1 and negative time gives 0.
    this.decayFactor = 0.99f;
  }

  @Override
  public final float getInterpolation(float time) {
    float result = 0;
    if (!(time < 0)) {
      result = (float) ((1.0 - Math.pow(1.0f - decayFactor, time)) / decayFactor);
    }
    return result;
  }
}
