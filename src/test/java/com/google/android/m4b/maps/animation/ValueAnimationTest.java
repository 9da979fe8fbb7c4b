/*
 * Checks the map library's animators against worked values. Each animator is started, fed times,
 * and its value compared, with the first time after start taken as the beginning. The second test
 * drives PulseAnimator and FadeController through a shared FrameClock. It checks their values and
 * that they keep asking for frames only until they finish.
 */
package com.google.android.m4b.maps.animation;

import android.view.animation.LinearInterpolator;

import com.google.android.m4b.maps.bt.FrameClock;
import com.google.android.m4b.maps.geometry.Point;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ValueAnimationTest {

  @Test
  public void animatorsMoveFromStartToEndAlongTheirInterpolators() {
    IntAnimator zoom = new IntAnimator(new LinearInterpolator());
    zoom.setTargetValue(10);
    // The run goes from 10 to 20, as the later asserts show, so the earlier target acts as the
    // start.
    zoom.setTargetValue(20);
    zoom.setDuration(1000);
    zoom.start();
    zoom.updateCurrent(5000);
    assertEquals(10, zoom.getCurrentValue());
    zoom.updateCurrent(5250);
    // 250 of 1000 ms is a quarter of the 10 to 20 span, which is 12.5 and is expected as 13.
    assertEquals(13, zoom.getCurrentValue());
    zoom.updateCurrent(6000);
    assertEquals(20, zoom.getCurrentValue());

    PositionAnimator position = new PositionAnimator(new LinearInterpolator());
    position.setRange(new Point(0, 0, 0), new Point(1000, -400, 60));
    position.setDuration(100);
    position.start();
    position.computeValue(0);
    position.computeValue(50);
    // computeValue(0) fixes the start, so 50 of 100 ms lands half way on each of the three axes.
    assertEquals(new Point(500, -200, 30), position.currentValue);

    // Ease-out: half the time gives (1 - 0.01^0.5) / 0.99 of the way, the whole time all of it.
    FloatAnimator tilt = new FloatAnimator(new EaseOutInterpolator(0.99f));
    tilt.setDuration(1000);
    tilt.start();
    tilt.valueAt(0);
    // 0.9 / 0.99 is about 0.909, so the ease-out is past nine tenths at half the time.
    assertEquals(0.9f / 0.99f, tilt.valueAt(500), 1e-5f);
    assertEquals(1f, tilt.valueAt(1000), 1e-5f);

    DiscreteValueAnimator<String> steps =
        new DiscreteValueAnimator<String>(new LinearInterpolator(), new String[] {"a", "b", "c", "d"});
    steps.setDuration(300);
    steps.start();
    steps.computeValue(0);
    assertEquals("a", steps.currentValue);
    steps.computeValue(150);
    // Half of 300 ms over four values picks the second one. The full duration picks the last one,
    // not one past it.
    assertEquals("b", steps.currentValue);
    steps.computeValue(300);
    assertEquals("d", steps.currentValue);
  }

  @Test
  public void pulseAndFadeGiveTheirFramesValuesAndAskForFramesUntilDone() {
    FrameClock clock = new FrameClock(null);
    PulseAnimator pulse = new PulseAnimator();
    assertEquals(0, frame(clock, 1000, pulse));
    // Still mid-pulse, so the pulse asks for another frame.
    assertTrue(clock.isNextFrameRequested());
    // 148 of 296 ms is half way: curve entry 18.
    assertEquals(40792, frame(clock, 1148, pulse));
    assertEquals(65536, frame(clock, 1296, pulse));
    // At 296 ms after the first frame the pulse reaches 65536 and stops asking. The flag therefore
    // reflects only the latest frame.
    assertFalse(clock.isNextFrameRequested());

    // 100 ms held at 0, then 400 ms linear to opaque.
    FadeController fade = new FadeController(100, 400, FadeController.FadeMode.FADE_IN);
    int[] times = {0, 100, 300, 500};
    int[] expected = {0, 0, 32768, 65536};
    for (int i = 0; i < times.length; i++) {
      clock.startFrame(times[i]);
      // At 300 ms, 200 of the 400 fade ms have passed, and half of 65536 is 32768. At 500 ms the
      // 100 ms hold and 400 ms fade are both over.
      assertEquals(expected[i], fade.nextFrame(clock));
      // Frames are requested at 0, 100 and 300 ms but not at 500 ms, where the fade is complete.
      assertEquals(i < 3, clock.isNextFrameRequested());
    }
  }

  private static int frame(FrameClock clock, long time, PulseAnimator pulse) {
    // The frame is started first, since nextValue gets only the clock to learn the current time.
    clock.startFrame(time);
    return pulse.nextValue(clock);
  }
}
