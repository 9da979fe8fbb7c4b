/*
 * Smooths camera movement. setTarget turns each new position, tilt and zoom into animator targets,
 * and applyTo samples those animators at the current animation time and writes the blended camera
 * and a pulse value into a ViewState. Position and zoom ease out over five seconds, tilt jumps
 * straight to its target because its interpolator always returns 1, and the pulse ramps 0 to 2
 * every second forever. Both methods hold the same lock, so a target change never interleaves with
 * a frame being sampled.
 */
package com.google.android.m4b.maps.animation;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.google.android.m4b.maps.common.Objects;
import com.google.android.m4b.maps.common.Preconditions;
import com.google.android.m4b.maps.geometry.Point;
import com.google.android.m4b.maps.geometry.ViewState;

import java.util.concurrent.TimeUnit;

/**
 * Maintains interpolation state for the camera and writes the interpolated
 * camera state into a ViewState on demand.
 */
public final class CameraAnimator implements FrameTarget {

  /** The position animator.*/
  private final PositionAnimator positionAnimator;
  
  /** The zoom animator.*/
  private final IntAnimator zoomAnimator;
  
  /** The tilt animator. */
  private final FloatAnimator tiltAnimator;
  
  /** Repeating animator that cycles from 0 to 2. */
  private final IntAnimator pulseAnimator;

  /** Duration of the position, tilt and zoom transitions. */
  private static final long LONG_DURATION_MS
      = TimeUnit.SECONDS.toMillis(5);

  /** Period of the repeating pulse animation. */
  private static final long SHORT_DURATION_MS
      = TimeUnit.SECONDS.toMillis(1);

  /**
   * Constructs a CameraAnimator and starts its repeating pulse animation.
   */
  public CameraAnimator() {
    // With the fixed 0.99 decay the fraction at time t is (1 - 0.01^t) / 0.99, so halfway through
    // (2.5 s) the camera has covered about 91% of the distance.
    Interpolator positionInterpolator = new EaseOutInterpolator(0.990f); 
    Interpolator tiltInterpolator = new ConstantInterpolator(1);
    Interpolator zoomInterpolator = new EaseOutInterpolator(0.990f);
    this.positionAnimator = new PositionAnimator(positionInterpolator);
    this.positionAnimator.setDuration(LONG_DURATION_MS);
    this.tiltAnimator = new FloatAnimator(tiltInterpolator);
    this.tiltAnimator.setDuration(LONG_DURATION_MS);
    this.zoomAnimator = new IntAnimator(zoomInterpolator);
    this.zoomAnimator.setDuration(LONG_DURATION_MS);
    this.pulseAnimator = new IntAnimator(new LinearInterpolator());
    // The first call sets previous, target and current to 0, and the second keeps 0 as the start
    // and makes 2 the target; rounding yields 0, 1 and 2 in turn.
    this.pulseAnimator.setTargetValue(0);
    this.pulseAnimator.setTargetValue(2);
    this.pulseAnimator.setDuration(SHORT_DURATION_MS);
    this.pulseAnimator.setRepeatCount(Animation.INFINITE);
    this.pulseAnimator.start();
  }

  @Override
  public final synchronized boolean applyTo(ViewState next) {
    // No frame is written until setTarget has supplied a non-null position, since setRange is
    // where the position animator becomes initialized.
    if (!positionAnimator.isInitialized()) {
      return false;
    }
    Preconditions.checkNotNull(next);
    long now = AnimationUtils.currentAnimationTimeMillis();
    positionAnimator.computeValue(now);
    tiltAnimator.updateCurrent(now);
    zoomAnimator.updateCurrent(now);
    pulseAnimator.updateCurrent(now);
    next.setCamera(positionAnimator.currentValue,
        tiltAnimator.getCurrentValue(),
        zoomAnimator.getCurrentValue());
    next.setPulse(pulseAnimator.getCurrentValue());
    return true;
  }

  @Override
  public final synchronized void setTarget(ViewState target) {
    if (!positionAnimator.isInitialized() ||
        !Objects.equal(
            target.getPosition(), positionAnimator.endValue)) {
      Point position = target.getPosition();
      if (position != null) {
        // For the first position start equals end, so the camera snaps there with no travel.
        if (!positionAnimator.initialized) {
          positionAnimator.setRange(position, position);
        } else {
          // Continue from the current position towards the new target.
          positionAnimator.setStart(positionAnimator.currentValue);
          positionAnimator.setEnd(position);
        }
        // Restarting resets the five-second clock, so each new target gets a full ease-out from
        // wherever the camera currently is.
        this.positionAnimator.start();
      }
    }
    // Tilt and zoom restart only when the target value changes, so repeated identical targets
    // don't reset their clocks.
    if (!tiltAnimator.isInitialized()
        || target.getTilt() != tiltAnimator.getTargetValue()) {
      tiltAnimator.setTargetValue(target.getTilt());
      tiltAnimator.start();
    }
    if (!zoomAnimator.isInitialized()
        || target.getZoom() != zoomAnimator.getTargetValue()) {
      zoomAnimator.setTargetValue(target.getZoom());
      zoomAnimator.start();
    }
  }

}
