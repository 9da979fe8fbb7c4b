package com.google.android.m4b.maps.animation;

import com.google.android.m4b.maps.bt.FrameClock;

/**
 * Maintains an opacity value that changes over time. The value holds its start
 * during an initial delay and then moves linearly toward the final value.
 */
public final class FadeController {

  private final IntAnimator animation;

  /**
   * Animates the fading effect over 500 milliseconds with no delay.
   * @param startDelay not used.
   * @param fadeMode   one of FADE_IN, FADE_OUT, FADE_BETWEEN.
   */
  public FadeController(long startDelay, FadeMode fadeMode) {
    this(0, 500, fadeMode);
  }

  /**
   * Builds a FadeController to transition between a start and target opacity
   * according to the specified parameters.
   * @param startDelay  animation delay, in milliseconds from creation time.
   * @param animationDuration   duration of animation in milliseconds, after
   * the delay expires
   * @param fadeMode   one of FADE_IN, FADE_OUT, FADE_BETWEEN.
   */
  public FadeController(
      long startDelay, long animationDuration, FadeMode fadeMode) {
    this(startDelay, animationDuration, fadeMode, 0, 0);
  }

  /**
   * Builds a FadeController to transition between a start and target opacity
   * according to the specified parameters. The opacity holds its start value
   * during the delay and then changes linearly until the end of
   * 'animationDuration'.
   * @param startDelay  animation delay, in milliseconds from creation time.
   * @param animationDuration   duration of animation in milliseconds, after
   * the delay expires
   * @param fadeMode   one of FADE_IN, FADE_OUT, FADE_BETWEEN.
   * @param from  not used; FADE_BETWEEN starts at 0.
   * @param to  opacity at end of animation, where 65536 is opaque. Ignored
   * unless fadeMode is FADE_BETWEEN.
   */
  public FadeController(long startDelay, long animationDuration,
      FadeMode fadeMode, int from, int to) {
    // The delay is the fraction of the total duration held at the start value.
    this.animation = new IntAnimator(
        new DelayedInterpolator(
          (float) startDelay / (startDelay + animationDuration)));
    this.animation.setDuration(startDelay + animationDuration);
    switch (fadeMode) {
      case FADE_IN:
        // The first call initializes start and end; the second sets the target while keeping the
        // first as the previous value.
        this.animation.setTargetValue(0);
        this.animation.setTargetValue(65536);
        break;
      case FADE_OUT:
        this.animation.setTargetValue(65536);
        this.animation.setTargetValue(0);
        break;
      case FADE_BETWEEN:
        // FADE_BETWEEN always starts at 0 regardless of from.
        this.animation.setTargetValue(0);
        this.animation.setTargetValue(to);
        break;
      default:
        break;
    }
  }

  /**
   * @param nextFrameClock provides the current time in milliseconds, and
   * is asked for another frame if the animation has not ended.
   * @return an opacity value for the current frame (0 for transparent,
   * 65536 for opaque).
   */
  public final int nextFrame(FrameClock nextFrameClock) {
    long currentTimeMillis = nextFrameClock.getFrameTimeMillis();
    // The animation starts on the first frame, not at construction.
    if (!this.animation.hasStarted()) {
      animation.start();
    }
    this.animation.updateCurrent(currentTimeMillis);
    int result = this.animation.getCurrentValue();
    if (!this.animation.hasEnded()) {
      nextFrameClock.requestNextFrame();
    }
    return result;
  }

  /** Values indicating whether the FadeController is increasing, decreasing or
   * moving between given levels of opacity with time.
   *
   */
  public enum FadeMode {
    FADE_IN, FADE_OUT, FADE_BETWEEN
  }
}
