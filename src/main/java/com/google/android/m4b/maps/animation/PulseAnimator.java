package com.google.android.m4b.maps.animation;

import android.view.animation.LinearInterpolator;

import com.google.android.m4b.maps.bt.FrameClock;

/**
 * Plays back a short, fixed pulse curve over about 300 milliseconds.
 */
public final class PulseAnimator {

  private static final Integer[] pulseCurve = {0, 164, 655, 1469, 2598, 4030,
      5752, 7747, 9997, 12479, 15169, 18042, 21071, 24224, 27474, 30787,
      34133, 37478, 40792, 44041, 47195, 50223, 53096, 55787, 58269, 60518,
      62514, 64236, 65668, 66796, 67610, 68102, 68266, 68102, 67610, 66796,
      65668, 65536};

  /**
   * 37 steps of 8 ms give 296 ms.
   */
  private static final int pulseDuration = (pulseCurve.length - 1) * 8;

  private final DiscreteValueAnimator<Integer> animator;

  public PulseAnimator() {
    this.animator = new DiscreteValueAnimator<Integer>(new LinearInterpolator(),
        pulseCurve);
    this.animator.setDuration(pulseDuration);
  }

  /**
   * @param nextFrameClock provides the current time in milliseconds, and
   * is asked for another frame if the pulse has not ended.
   * @return the curve value for the current frame.
   */
  public final int nextValue(FrameClock nextFrameClock) {
    long currentTimeMillis = nextFrameClock.getFrameTimeMillis();
    if (!this.animator.hasStarted()) {
      animator.start();
    }
    // Chooses the curve entry for the elapsed fraction; values above 65536 overshoot before
    // settling.
    this.animator.computeValue(currentTimeMillis);
    int result = animator.currentValue.intValue();
    if (!this.animator.hasEnded()) {
      nextFrameClock.requestNextFrame();
    }
    return result;
  }
}
