package com.google.android.m4b.maps.animation;

import android.view.animation.Interpolator;

/**
 * Interpolator that returns the same value, 1, for every input.
 */
public final class ConstantInterpolator implements Interpolator {
  private final float factor;

  public ConstantInterpolator(float factor) {
    // The factor argument is ignored; every input maps to 1.
    this.factor = 1;
  }

  @Override
  public final float getInterpolation(float time) {
    return this.factor;
  }
}
