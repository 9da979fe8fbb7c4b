package com.google.android.m4b.maps.gesture;

import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

/**
 * A base class for gestures whose two pointers must move along an
 * approximately straight path. Subclasses supply the angle normalization and
 * the extraction of the pointer coordinates.
 */
public abstract class PathShapeChecker extends GestureRecognizer {

  /**
   * The maximum deviation angle.
   */
  private float angleThreshold = (float) Math.PI / 4;

  /**
   * The minimum allowed distance to length ratio.
   */
  private float minRatio = 0.25f;

  /**
   * Scale applied to the summed vertical movement before it is compared with
   * the summed horizontal movement.
   */
  protected float ratioScale = 1.0f;

  /**
   * Minimum vertical displacement of both pointers, as a fraction of the
   * height, needed for a YES verdict. Smaller displacements give MAYBE.
   */
  protected float endTolerance = 0.125f;

  public PathShapeChecker(GestureController.Listener listener) {
    super(listener);
  }

  @Override
  public final boolean isEnabled() {
    return true;
  }

  @Override
  public final Verdict classify(long startTime, LinkedList<TouchEvent> deque,
      List<? extends GestureRecognizer> others) {
    Verdict partial = Verdict.MAYBE;
    /*
     * There must be at least three events.
     */
    if (deque.size() >= 3) {
      /*
       * The last event must have two pointers; walk back over the events
       * with the same pointer count.
       */
      TouchEvent last = deque.getLast();
      // A gesture whose newest event lacks exactly two pointers is rejected outright, not left as
      // MAYBE.
      if (last.getPointerCount() != 2) {
        return Verdict.NO;
      }
      float dxSum0 = 0;
      float dxSum1 = 0;
      float dySum0 = 0;
      float dySum1 = 0;
      TouchEvent first = last;
      TouchEvent previous = null;
      // Walks newest to oldest, so first ends as the oldest event of the trailing run with the
      // last event's pointer count.
      for (ListIterator<TouchEvent> iter = deque.listIterator(deque.size()); iter.hasPrevious(); ) {
        TouchEvent e = iter.previous();
        // Any earlier event with a different pointer count ends the run; only the trailing run is
        // checked.
        if (e.getPointerCount() != last.getPointerCount()) {
          /*
           * Reached an event with a different pointer count.
           */
          break;
        } else {
          // Every event in the run must pass the angle and span-to-width checks; one failure
          // rejects the whole gesture.
          float angle = normalize(e.getAngle());
          if (angle >= angleThreshold) {
            return Verdict.NO;
          }
          float ratio = e.getSpan() / e.getWidth();
          if (ratio < minRatio) {
            return Verdict.NO;
          }
          // Movement sums need a pair of events, so the newest event only seeds previous.
          if (previous != null) {
            dxSum0 += Math.abs(pointX(e, 0) - pointX(previous, 0));
            dySum0 += Math.abs(pointY(e, 0) - pointY(previous, 0));
            // Index getPointerCount() - 1 is the last pointer, which is pointer 1 because the run
            // holds only two-pointer events.
            dxSum1 += Math.abs(pointX(e, e.getPointerCount() - 1)
                - pointX(previous, previous.getPointerCount() - 1));
            dySum1 += Math.abs(pointY(e, e.getPointerCount() - 1)
                - pointY(previous, previous.getPointerCount() - 1));
          }
          first = e;
          previous = e;
        }
      }
      
      // Horizontal movement must not exceed the scaled vertical movement
      if (dxSum0 + dxSum1 > ratioScale * (dySum0 + dySum1)) {
        return Verdict.NO;
      }

      /*
       * Vertical displacement of the first and the last pointer over the run.
       */
      float dy0 = pointY(last, 0) - pointY(first, 0);
      float dy1 = pointY(last, last.getPointerCount() - 1)
          - pointY(first, first.getPointerCount() - 1);

      if (dy0 * dy1 < 0) {
        /*
         * The pointers moved in opposite vertical directions.
         */
        return Verdict.NO;
      } else {
        // Example: height 800, dy0 120, dy1 90 gives min(0.15, 0.1125) = 0.1125, under 0.125, so
        // MAYBE.
        float scale = Math.min(Math.abs(dy0) / last.getHeight(),
            Math.abs(dy1) / last.getHeight());
        partial = (scale < endTolerance) ? Verdict.MAYBE : Verdict.YES;
      }
    } else {
      partial = Verdict.MAYBE;
    }

    return partial;
  }

  /**
   * Returns the adjusted angle.
   */
  protected abstract float normalize(float angle);

  /**
   * Extracts the x-coordinate of the i-th pointer from an event.
   */
  protected abstract float pointX(TouchEvent event, int i);

  /**
   * Extracts the y-coordinate of the i-th pointer from an event.
   */
  protected abstract float pointY(TouchEvent event, int i);
}
