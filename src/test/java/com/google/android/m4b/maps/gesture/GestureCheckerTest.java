package com.google.android.m4b.maps.gesture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class GestureCheckerTest {

  @Test
  public void chordAcceptsQuickStillTapAndPathShapeJudgesItsPath() {
    ChordPathChecker chord = new ChordPathChecker(null);
    // Two fingers down and up at 1000 ms, in an 800 x 800 view.
    assertEquals(Verdict.YES, classify(chord, two(1000, 100, 300, 100, 300), two(1200, 110, 310, 90, 290)));
    // Held 400 ms instead of 200, the tap is rejected.
    assertEquals(Verdict.NO, classify(chord, two(1000, 100, 300, 100, 300), two(1400, 100, 300, 100, 300)));
    // One finger moved 101 px in x (100 to 201); the accepted tap moved only 10.
    assertEquals(Verdict.NO, classify(chord, two(1000, 100, 300, 100, 300), two(1100, 201, 300, 100, 300)));
    // A single finger is no chord.
    assertEquals(Verdict.NO, classify(chord, one(1000), one(1100)));

    PathShapeChecker drag = new PathShapeChecker(null) {
      @Override public boolean isOrdered() { return false; }
      @Override public boolean isClosed() { return false; }
      @Override protected boolean canStart(GestureController event) { return true; }
      @Override protected void applyCandidate(GestureController event) { }
      @Override protected boolean verifyPath(GestureController event) { return true; }
      @Override protected float normalize(float angle) { return Math.abs(angle); }
      @Override protected float pointX(TouchEvent e, int i) { return e.getX(i); }
      @Override protected float pointY(TouchEvent e, int i) { return e.getY(i); }
    };
    // Side-by-side fingers moving down together by 120 and 100 of 800.
    assertEquals(Verdict.YES, classify(drag, one(0), two(10, 200, 500, 300, 300),
        two(20, 200, 500, 360, 350), two(30, 200, 500, 420, 400)));
    // Only 60 of 800 so far.
    assertEquals(Verdict.MAYBE, classify(drag, one(0), two(10, 200, 500, 300, 300),
        two(20, 200, 500, 330, 330), two(30, 200, 500, 360, 360)));
    // The fingers move in opposite directions, one down and one up.
    assertEquals(Verdict.NO, classify(drag, one(0), two(10, 200, 500, 300, 300),
        two(20, 200, 500, 360, 250), two(30, 200, 500, 420, 200)));
    // An event list with no single-finger start gives no verdict yet.
    assertEquals(Verdict.MAYBE, classify(drag, two(10, 200, 500, 300, 300)));
  }

  /**
   * Each call gets its own copy of the events and no competing recognizers.
   */
  private static Verdict classify(GestureRecognizer recognizer, TouchEvent... events) {
    return recognizer.classify(1000, new LinkedList<TouchEvent>(Arrays.asList(events)),
        Collections.<GestureRecognizer>emptyList());
  }

  private static TouchEvent two(long time, float x0, float x1, float y0, float y1) {
    // The last two arguments are the view size, 800 x 800.
    return new TouchEvent(time, new float[] {x0, x1}, new float[] {y0, y1}, 800, 800);
  }

  private static TouchEvent one(long time) {
    // One finger at the centre of the 800 x 800 view.
    return new TouchEvent(time, new float[] {400}, new float[] {400}, 800, 800);
  }
}
