package com.google.android.m4b.maps.render;

import com.google.android.m4b.maps.bs.MapCamera;
import com.google.android.m4b.maps.bt.ColorPalette;
import com.google.android.m4b.maps.bt.FrameClock;
import com.google.android.m4b.maps.bt.PaletteLayer;
import com.google.android.m4b.maps.buffers.VertexBuffer2;
import com.google.android.m4b.maps.geometry.Point;
import com.google.android.m4b.maps.geometry.Ring;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.opengles.GL10;

import stubs.gl.RecordingGl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 23: render layers and palettes, drawing through the GL stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RenderLayersTest {

  /**
   * The argument at the index of the latest call of that name; it throws if none was recorded.
   */
  private static Object arg(RecordingGl gl, String call, int index) {
    List<RecordingGl.Call> calls = gl.calls(call);
    return calls.get(calls.size() - 1).args.get(index);
  }

  @Test
  public void layersAndPalettesDrawThroughGl() throws Exception {
    RecordingGl gl = new RecordingGl();
    FrameClock clock = new FrameClock(gl.gl());
    RenderState normal = new RenderState(MapStyle.NORMAL, 0);

    // The fade layer paints a half-transparent black quad over a hidden style only.
    FadeLayer fade = new FadeLayer(Layer.RenderType.UNUSED);
    fade.fillAlpha(0);
    fade.draw(clock, null, normal);
    // At alpha 0, with no style hidden, nothing is drawn.
    assertEquals(0, gl.calls("glDrawArrays").size());
    fade.hideStyle(MapStyle.NORMAL, 300);
    fade.draw(clock, null, normal);
    assertEquals(GL10.GL_TRIANGLE_STRIP, arg(gl, "glDrawArrays", 0));
    // The fourth colour argument is alpha, half transparent.
    assertEquals(0.5f, (Float) arg(gl, "glColor4f", 3), 0.01f);

    // The sky shows only when a tilted view reaches the horizon band: from high up, not at zoom 15.
    SkyLayer sky = new SkyLayer();
    sky.draw(clock, new MapCamera(new Point(0, 0), 15, 60, 400, 800, 1), normal);
    // The count is still the fade layer's single draw.
    assertEquals(1, gl.calls("glDrawArrays").size());
    sky.onCameraChange(null, clock);
    sky.draw(clock, new MapCamera(new Point(0, 0), 2, 60, 400, 800, 1), normal);
    // Six vertices; colours take four bytes a vertex, so byte 23 is the last vertex's alpha.
    assertEquals(6, arg(gl, "glDrawArrays", 2));
    byte[] colors = (byte[]) arg(gl, "glColorPointer", 3);
    assertArrayEquals(new byte[] {(byte) 0xC6, (byte) 0xE1, (byte) 0xF5, 0},
        Arrays.copyOf(colors, 4));
    assertEquals((byte) 0xFF, colors[23]);

    // An area just east of the antimeridian, seen from just west of it, is drawn once, shifted by
    // one world width, after its rings are verified in the background.
    Ring square = Ring.fromXyPairs(new int[] {-536860000, -10000, -536840000, -10000,
        -536840000, 10000, -536860000, 10000});
    AreaOverlay area = new AreaOverlay(square, Collections.<Ring>emptyList(), 10, 255,
        0xFF00FF00, true);
    // Released by requestRender, which the area calls when its background check ends.
    final Semaphore verified = new Semaphore(0);
    area.setListener(clock, new RenderListener() {
      @Override
      public void requestRender(boolean now, boolean labelsChanged) {
        verified.release();
      }
    });
    // The camera sits just west of x = 2^29, close to the square after it moves one world (2^30)
    // east.
    MapCamera camera = new MapCamera(new Point(536850000, 0), 15, 0, 400, 800, 1);
    area.onCameraChange(camera, clock);
    assertTrue(verified.tryAcquire(5, TimeUnit.SECONDS));
    area.draw(clock, camera, normal);
    // Six indices: the square as two triangles.
    assertEquals(6, arg(gl, "glDrawElements", 1));
    List<RecordingGl.Call> colors4f = gl.calls("glColor4f");
    // The fill comes second-last; the last colour call belongs to the outline.
    assertEquals(1f, (Float) colors4f.get(colors4f.size() - 2).args.get(1), 0f); // the green fill
    assertEquals(GL10.GL_LINE_LOOP, arg(gl, "glDrawArrays", 0));
    assertTrue(area.isReady());

    // Made visible again, the area is verified anew at the next frame, with the camera unmoved;
    // the mesh it drew before is released.
    Field field = AreaOverlay.class.getDeclaredField("vertexBuffer");
    field.setAccessible(true);
    VertexBuffer2 before = (VertexBuffer2) field.get(area);
    area.setColor(0);
    area.setColor(0xFF00FF00);
    int drawn = gl.calls("glDrawElements").size();
    area.draw(clock, camera, normal);
    // The first draw after becoming visible again has already emptied the old mesh.
    assertEquals(0, before.getVertexCount());
    assertTrue(verified.tryAcquire(5, TimeUnit.SECONDS));
    area.draw(clock, camera, normal);
    // Once the new check ends, the area draws exactly once more.
    assertEquals(drawn + 1, gl.calls("glDrawElements").size());
    assertEquals(6, arg(gl, "glDrawElements", 1));

    // The palette gives each colour a texel; the layer draws their texture coordinates.
    ColorPalette palette = new ColorPalette();
    PaletteLayer layer = new PaletteLayer(8, palette);
    layer.appendColor(0xFFFF0000, 3);
    layer.appendColor(0xFF0000FF, 2);
    layer.bindPalette(clock);
    byte[] texels = (byte[]) arg(gl, "glTexImage2D", 8);
    // One RGBA texel a colour, as signed bytes: -1 is 0xFF, so red then blue.
    assertArrayEquals(new byte[] {-1, 0, 0, -1, 0, 0, -1, -1}, Arrays.copyOf(texels, 8));
    int[] uv = (int[]) arg(gl, "glTexCoordPointer", 3);
    // Pairs of u, v: three vertices for the first colour, two for the second; the two u values
    // differ by 256.
    assertArrayEquals(new int[] {128, 32768, 128, 32768, 128, 32768, 384, 32768, 384, 32768}, uv);
    layer.drawBuffer(clock);
    assertEquals(5, arg(gl, "glDrawArrays", 2));
    layer.flushBuffer(clock);
    // Flushing empties the vertex buffer.
    assertEquals(0, layer.getVertexCount());
    palette.releaseTexture();
    // Releasing the palette deletes its one texture.
    assertEquals(1, gl.calls("glDeleteTextures").size());
  }
}
