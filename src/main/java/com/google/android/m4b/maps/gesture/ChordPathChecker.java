package com.google.android.m4b.maps.gesture;

import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

/**
 * Accepts a two-pointer gesture that ends within 300 milliseconds of its
 * start and whose pointers stay close to where they started.
 */
public final class ChordPathChecker extends GestureRecognizer {

  public ChordPathChecker(GestureController.Listener listener) {
    super(listener);
  }

  @Override
  public final boolean isEnabled() {
    return true;
  }

  @Override
  public final boolean isOrdered() {
    return true;
  }

  @Override
  public final boolean isClosed() {
    return true;
  }

  @Override
  protected final boolean canStart(GestureController event) {
    return listener.canStart(event, true);
  }
  
  @Override
  protected final void applyCandidate(GestureController event) {
    listener.applyCandidate(event, true);
  }

  @Override
  protected final boolean verifyPath(GestureController event) {
    return listener.verifyPath(event, true);
  }

  @Override
  public final Verdict classify(long startTime, LinkedList<TouchEvent> deque,
      List<? extends GestureRecognizer> additionalCandidates) {
    /*
     * Find the first and last events with two pointers.
     */
    TouchEvent first = null, last = null;
    // Both searches stop at the first match, from the front and from the back respectively.
    for (TouchEvent e : deque) {
      if (e.getPointerCount() == 2) {
        first = e;
        break;
      }
    }
    for (ListIterator<TouchEvent> iter = deque.listIterator(deque.size());
        iter.hasPrevious();) {
      TouchEvent e = iter.previous();
      if (e.getPointerCount() == 2) {
        last = e;
        break;
      }
    }
    if (first == null || last == null) {
      return Verdict.NO;
    }
    
    // Only the last two-pointer event is timed; anything after it with another pointer count is
    // not checked.
    if (last.getTime() - startTime > 300) {
      return Verdict.NO;
    }
    /*
     * Neither pointer may move more than an eighth of the width or height
     * between the first and the last event.
     */
    float dx0 = last.getX(0) - first.getX(0);
    float dy0 = last.getY(0) - first.getY(0);
    float dx1 = last.getX(1) - first.getX(1);
    float dy1 = last.getY(1) - first.getY(1);
    // Each displacement is scaled by the last event's width or height, so the error is a fraction
    // of the view.
    float error = Math.max(
                    Math.max(Math.abs(dx0) / last.getWidth(),
                             Math.abs(dy0) / last.getHeight()),
                    Math.max(Math.abs(dx1) / last.getWidth(),
                             Math.abs(dy1) / last.getHeight()));
    // Example: width 800, largest move 100 px gives 0.125, which still passes; 101 px gives NO.
    return (error > 0.125f) ? Verdict.NO : Verdict.YES;
  }
}
