package com.google.android.m4b.maps.labeling;

import com.google.android.m4b.maps.bs.MapCamera;
import com.google.android.m4b.maps.bt.FrameClock;
import com.google.android.m4b.maps.geometry.Attributes;
import com.google.android.m4b.maps.geometry.BoundingBox;
import com.google.android.m4b.maps.geometry.Bounded;
import com.google.android.m4b.maps.geometry.Feature;
import com.google.android.m4b.maps.geometry.FeatureKind;
import com.google.android.m4b.maps.geometry.LabelScene;
import com.google.android.m4b.maps.geometry.LabelText;
import com.google.android.m4b.maps.geometry.LineFeature;
import com.google.android.m4b.maps.geometry.Point;
import com.google.android.m4b.maps.geometry.PointFeature;
import com.google.android.m4b.maps.geometry.Ring;
import com.google.android.m4b.maps.render.PendingFeatureIterator;
import com.google.android.m4b.maps.source.SourceKey;
import com.google.android.m4b.maps.tiles.TileProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import stubs.gl.RecordingGl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Job 22: label placement. */
@RunWith(RobolectricTestRunner.class)
public class LabelPlacementTest {

  private static LabelText text(String s) {
    return new LabelText(new LabelText.Run(s, null, false, 0));
  }

  /**
   * Every place is at zoom 22, matching the camera's.
   */
  private static PointFeature place(String name, int x, int y, int rank) {
    return new PointFeature(new Point(x, y), rank, new Attributes(new Attributes.Font(12)),
        text(name), null, 22, 0, -1);
  }

  @Test
  public void placesTheSceneAndDropsALabelOverlappingAHigherRankedOne() {
    // Zoom 22 at density 1: one world unit per pixel, so a 400x400 view takes 35 labels.
    MapCamera camera = new MapCamera(new Point(0, 0), 22, 0, 400, 400, 1);
    LabelPlacer placer = new LabelPlacer(new LabelConfig(),
        new FrameClock(new RecordingGl().gl()),
        RuntimeEnvironment.getApplication().getResources(), new TileProvider(20));
    // A horizontal road at y = 150, inside the scene bounds, to carry the "Main" label.
    Ring road = Ring.fromXyPairs(new int[] {-150, 150, 150, 150});
    LabelScene scene = new LabelScene(
        new BoundingBox(new Point(-200, -200), new Point(200, 200)), Arrays.asList(road));
    // All four features share this key, so one placement pass covers them together.
    LabelKey places = new LabelKey();
    // Bravo's text boxes, right and left of its anchor, both overlap Alpha's, which ranks higher.
    PendingFeatureIterator pending = new PendingFeatureIterator(Arrays.asList(
        new PendingFeature(place("Bravo", 10, 0, 3), places, 3),
        new PendingFeature(place("Alpha", 0, 0, 5), places, 5),
        new PendingFeature(place("Charlie", -100, -100, 1), places, 1),
        new PendingFeature(new LineFeature(road, 2, null, text("Main")), places, 2)));

    // The key set passed here must contain the key of the pending features.
    placer.startLabeling(camera, scene, 22, null, pending, Collections.<SourceKey>emptySet(),
        Collections.singleton(places), Collections.<LabelKey, Bounded>emptyMap(), 0,
        FeatureKind.BASE);

    Set<String> placed = new HashSet<String>();
    for (LabelPlacer.NonNullIterator it = placer.iterator(); it.hasNext(); ) {
      placed.add(it.nextLabel().getId());
    }
    // Charlie and Main overlap nothing; Bravo is dropped because Alpha ranks 5 to its 3.
    assertEquals(new HashSet<String>(Arrays.asList("Alpha", "Charlie", "Main")), placed);
    // One pass consumes every pending feature.
    assertFalse(placer.hasPendingWork());
  }
}
