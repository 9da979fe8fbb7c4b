package com.google.android.m4b.maps.animation;

import com.google.android.m4b.maps.geometry.ViewState;

/**
 * Defines the interface for accepting new camera states while generating
 * smoothed states.
 */
public interface FrameTarget {

  /**
   * Assigns a next position to move towards.
   * @param target next position of map camera.
   */
  void setTarget(ViewState target);

  /**
   * @param next the viewState to apply the next frame of the animation.
   * @return true if position is set, false otherwise.
   */
  boolean applyTo(ViewState next);
}
