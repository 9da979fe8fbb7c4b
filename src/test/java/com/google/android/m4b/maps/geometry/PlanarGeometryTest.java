package com.google.android.m4b.maps.geometry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PlanarGeometryTest {
  /**
   * Half the world width in x: moving one world east adds 2 * EDGE = 2^30, as -EDGE + 300 becoming
   * EDGE + 300 shows below.
   */
  private static final int EDGE = 1 << 29;
  /**
   * Equals -EDGE (-2^29). The tests use it as "no value": meanHeading returns it, and unwrapX
   * given it returns the ring unchanged.
   */
  private static final int UNDEFINED = -536870912;

  @Test
  public void shapesRingsAndVectorsOnKnownPoints() {
    BoundingBox box = BoundingBox.fromPoints(
        new Point[] {new Point(0, 0), new Point(10, -5), new Point(4, 8)});
    assertEquals(new BoundingBox(new Point(0, -5), new Point(10, 8)), box);
    assertTrue(box.contains(new Point(10, 8)));
    assertFalse(box.contains(new Point(11, 0)));

    Polygon triangle = new Polygon(
        new Point[] {new Point(0, 0), new Point(100, 0), new Point(0, 100)});
    // A polygon's index is the bounding box of its vertices.
    assertEquals(new BoundingBox(new Point(0, 0), new Point(100, 100)), triangle.getIndex());
    assertTrue(triangle.contains(new Point(20, 20)));
    // (60, 60) lies beyond the hypotenuse x + y = 100, since 60 + 60 = 120.
    assertFalse(triangle.contains(new Point(60, 60)));
    assertTrue(triangle.intersects(new BoundingBox(new Point(40, 40), new Point(200, 200))));
    // Every point of this box has x + y >= 120, so it misses the triangle; the box from (40, 40)
    // reaches the inside at 80.
    assertFalse(triangle.intersects(new BoundingBox(new Point(60, 60), new Point(200, 200))));

    Ring square = Ring.fromXyPairs(new int[] {0, 0, 10, 0, 10, 10, 0, 10, 0, 0});
    assertTrue(square.containsPoint(new Point(5, 5)));
    assertFalse(square.containsPoint(new Point(15, 5)));
    // Four sides of 10; the comparison is exact.
    assertEquals(40f, square.perimeter(), 0f);
    assertEquals(new BoundingBox(new Point(0, 0), new Point(10, 10)), square.getBounds());
    Ring line = Ring.fromXyPairs(new int[] {0, 0, 5, 1, 10, 0, 20, 0});
    // The only interior point, (5, 1), is 1 off the line from (0, 0) to (20, 0), within the
    // tolerance of 2, so only the endpoints remain.
    assertEquals(Ring.fromXyPairs(new int[] {0, 0, 20, 0}), line.simplify(2f));

    Point crossing = new Point();
    assertTrue(GeometryUtil.segmentIntersection(new Point(0, 0), new Point(10, 10),
        new Point(0, 10), new Point(10, 0), crossing));
    // The two diagonals of the 10 x 10 square cross at its centre, written into the passed point.
    assertEquals(new Point(5, 5), crossing);
    // A crossing of the second segment on the first line's extension beyond its end is none.
    assertFalse(GeometryUtil.segmentIntersection(new Point(0, 0), new Point(1, 0),
        new Point(2, -1), new Point(2, 1), crossing));
    // A step along +x has a bearing of 90 degrees.
    assertEquals(90f, GeometryUtil.bearingOf(1, 0), 1e-4f);
    // (3, 7) projects onto the segment at x = 3, that is 3 / 10 = 0.3 of the way along it.
    assertEquals(0.3f, VectorMath.projectionParameter(
        new Point(0, 0), new Point(10, 0), new Point(3, 7)), 1e-6f);
    // (4 - 1, 5 - 1) = (3, 4), whose length is 5.
    Vector2 step = new Vector2().setToDifference(new Point(1, 1), new Point(4, 5));
    assertEquals(5f, step.length(), 0f);
    // Normalized and scaled to 10, the step is (6, 8); added to (10, 10) it gives (16, 18).
    assertEquals(new Point(16, 18),
        Vector2.offsetPoint(new Point(10, 10), step.normalize().scale(10), new Point()));
  }

  @Test
  public void xWrapsAroundTheWorld() {
    // Half way from just west of the antimeridian to just east of it is the antimeridian, not 0.
    assertEquals(new Point(EDGE, 0, 0),
        VectorMath.offsetBy(new Point(EDGE - 100, 0), new Point(-EDGE + 100, 0), -0.5f));
    // A straight line over half the world keeps a middle point.
    Ring wide = Ring.fromXyPairs(new int[] {-EDGE + 10, 0, -5, 0, 0, 0, 5, 0, EDGE - 10, 0});
    assertEquals(Ring.fromXyPairs(new int[] {-EDGE + 10, 0, 0, 0, EDGE - 10, 0}),
        wide.simplify(100f));
    // Points west of a negative reference move one world east.
    Ring across = Ring.fromXyPairs(new int[] {EDGE - 100, 0, -EDGE + 300, 0});
    assertEquals(Ring.fromXyPairs(new int[] {EDGE - 100, 0, EDGE + 300, 0}),
        across.unwrapX(-EDGE + 400));
    // With no reference, the same instance comes back, not a copy.
    assertSame(across, across.unwrapX(UNDEFINED));
  }

  @Test
  public void meanHeadingIsDefinedOnlyForRingsAcrossTheAntimeridian() {
    assertEquals(UNDEFINED, Ring.fromXyPairs(new int[0]).meanHeading());
    // These x values stay well inside one world, so there is no heading.
    assertEquals(UNDEFINED, Ring.fromXyPairs(new int[] {-1000, 0, 1000, 5}).meanHeading());
    // Across the wrap the middle of x = 2^29 - 100 .. -2^29 + 300 is -2^29 + 100.
    int heading = Ring.fromXyPairs(new int[] {EDGE - 100, 0, -EDGE + 300, 7}).meanHeading();
    // Allows 1 unit of rounding; the message shows the actual value.
    assertTrue(String.valueOf(heading), Math.abs(heading - (-EDGE + 100)) <= 1);
  }
}
