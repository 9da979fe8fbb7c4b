// Stand-in for the map renderer's gesture controller (gesture.GestureController); here only the
// event handed to recognizers and the listener they report to.
package com.google.android.m4b.maps.gesture;

public class GestureController {

  /** Told by a recognizer when its gesture may start, is a candidate, or has its path checked. */
  public interface Listener {
    boolean canStart(GestureController event, boolean flag);

    void applyCandidate(GestureController event, boolean flag);

    boolean verifyPath(GestureController event, boolean flag);
  }
}
