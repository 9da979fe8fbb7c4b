// Stand-in for the map renderer's gesture recognizer base (gesture.GestureRecognizer).
package com.google.android.m4b.maps.gesture;

import java.util.LinkedList;
import java.util.List;

public abstract class GestureRecognizer {
  protected final GestureController.Listener listener;

  public GestureRecognizer(GestureController.Listener listener) {
    this.listener = listener;
  }

  public abstract boolean isEnabled();

  public abstract boolean isOrdered();

  public abstract boolean isClosed();

  protected abstract boolean canStart(GestureController event);

  protected abstract void applyCandidate(GestureController event);

  protected abstract boolean verifyPath(GestureController event);

  /** Judges the events seen since startTime (oldest first). */
  public abstract Verdict classify(long startTime, LinkedList<TouchEvent> events,
      List<? extends GestureRecognizer> others);
}
