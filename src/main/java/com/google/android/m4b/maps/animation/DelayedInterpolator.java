package com.google.android.m4b.maps.animation;

import android.view.animation.Interpolator;

import com.google.android.m4b.maps.common.Preconditions;

/**
 * Adds a delay in front of a linear interpolation. Specifically, it maps the
 * first portion of the time scale to the value zero, and then interpolates the
 * remainder linearly.
 */
public final class DelayedInterpolator implements Interpolator {

  private final float startOffset;

  public DelayedInterpolator(float startOffset) {
    // An offset of 1 would divide by zero below.
    Preconditions.checkArgument((0 <= startOffset) && (startOffset < 1));
    this.startOffset = startOffset;
  }

  @Override
  public final float getInterpolation(float time) {
    float result = 0;
    float t = Math.max(time, 0);
    t = Math.min(t, 1);
    if (!(t < startOffset)) {
      // Example: offset 0.25, t 0.625 gives 0.5.
      result = (float) ((t - startOffset) / (1.0 - startOffset));
    }
    return result;
  }
}
