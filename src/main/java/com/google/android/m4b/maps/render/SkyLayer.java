/*
 * Draws a sky band above the horizon for tilted cameras. When the camera has changed or the style
 * differs, draw rebuilds a six-vertex strip along the horizon segment at tiltLimit. It has two
 * vertices at the ground, two at a fade height and two at zoomLevel. Drawing then uses the night
 * or day vertex colors, which differ only in their low byte between the ground and raised
 * vertices.
 */
package com.google.android.m4b.maps.render;

import javax.microedition.khronos.opengles.GL10;

import com.google.android.m4b.maps.bs.MapCamera;
import com.google.android.m4b.maps.bt.FrameClock;
import com.google.android.m4b.maps.buffers.ColorBuffer;
import com.google.android.m4b.maps.buffers.VertexBuffer2;
import com.google.android.m4b.maps.geometry.Point;
import com.google.android.m4b.maps.geometry.Segment;
import com.google.android.m4b.maps.geometry.VectorMath;

public final class SkyLayer extends Layer {
  /**
   * Tangents of the 5 and 3 degree margins that draw subtracts from the horizon tilt for normal
   * and hybrid styles.
   */
  private static final float NORMAL_TAN_LIMIT =
      (float) Math.tan(Math.toRadians(5));
  private static final float HYBRID_TAN_LIMIT = 
      (float) Math.tan(Math.toRadians(3));
  private boolean cameraChanged;
  private MapStyle currentStyle;
  private int zoomLevel;
  private Point center;
  private final Point originPoint;
  private final Point targetPoint;
  private final VertexBuffer2 skyVertices;
  private final ColorBuffer dayColors;
  private final ColorBuffer nightColors;
  
  public SkyLayer() {
    currentStyle = MapStyle.NONE;
    zoomLevel = 1;
    originPoint = new Point();
    targetPoint = new Point();
    skyVertices = new VertexBuffer2(6);
    dayColors = new ColorBuffer(6);
    int[] colors = StyleColors.getColors(MapStyle.NORMAL);
    int color = packColor(colors);
    dayColors.add(color, 2);  // the two ground vertices
    dayColors.add(color | 0xFF, 4);  // the four raised vertices, low byte set
    nightColors = new ColorBuffer(6);
    colors = StyleColors.getColors(MapStyle.NIGHT);
    color = packColor(colors);
    nightColors.add(color, 2);  // the two ground vertices
    nightColors.add(color | 0xFF, 4);  // the four raised vertices, low byte set
  }

  @Override
  public final RenderType getRenderType() {
    return RenderType.SKY;
  }

  @Override
  public final void draw(FrameClock clock, MapCamera camera, RenderState state) {
    boolean needsUpdate = false;

    MapStyle newStyle = state.getStyle();
    if (cameraChanged || newStyle != currentStyle) {
      currentStyle = newStyle;
      cameraChanged = false;
      needsUpdate = true;
    }

    if (needsUpdate) {
      MapStyle currentStyle = state.getStyle();
      // Reset empties the strip first, so styles or tilts that need no sky leave zero vertices and
      // nothing is drawn.
      skyVertices.reset(clock);
      if (currentStyle != MapStyle.NONE &&
          currentStyle != MapStyle.RASTER_ONLY &&
          camera.getTilt() != 0) {
        float tiltLimit = MapCamera.horizonTilt(camera.getPosition().getZ());
        tiltLimit -= currentStyle == MapStyle.HYBRID ? 3 : 5;
        // The sky appears only once the top of the view, tilt plus half the field of view, passes
        // the lowered horizon tilt.
        if (camera.getTilt() + camera.getFieldOfView() * 0.5f > tiltLimit) {
          zoomLevel = (int) camera.getScale();
          Segment horizon = 
              (Segment) camera.viewAtTilt(tiltLimit).getShape();
          int altitude = 0;
          // Vertices are stored relative to the horizon start: the origin at zero and targetPoint
          // as end minus start, so applyTransform can place them at center.
          center = horizon.getStart();
          originPoint.set(0, altitude);
          VectorMath.subtract(horizon.getEnd(), 
              center, targetPoint);
          skyVertices.add(originPoint, zoomLevel);
          skyVertices.add(targetPoint, zoomLevel);
          float tan = currentStyle == MapStyle.HYBRID ?
              HYBRID_TAN_LIMIT : NORMAL_TAN_LIMIT;
          float distance = center.distanceTo(camera.getPosition());
          // The fade height is the margin's tangent times the distance to the camera; at distance
          // 1000 with the 5 degree margin, this is 1000 * 0.0875, giving 87.
          int fade = (int) (tan * distance);
          originPoint.setZ(fade);
          targetPoint.setZ(fade);
          skyVertices.add(originPoint, zoomLevel);
          skyVertices.add(targetPoint, zoomLevel);
          originPoint.setZ(zoomLevel);
          targetPoint.setZ(zoomLevel);
          skyVertices.add(originPoint, zoomLevel);
          skyVertices.add(targetPoint, zoomLevel);
        }
      }
    }

    if (skyVertices.getVertexCount() != 0) {
      GL10 gl = clock.getGl();
      gl.glPushMatrix();
      ViewportUtil.applyTransform(clock, camera, center, zoomLevel);
      clock.disableTexturing();
      clock.enableVertexColors();
      gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
      skyVertices.bind(clock);
      // Color buffers are chosen per frame from the current style, so switching between night and
      // other styles swaps colors without rebuilding vertices.
      if (state.getStyle() == MapStyle.NIGHT) {
        nightColors.bind(clock);
      } else {
        dayColors.bind(clock);
      }
      gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, skyVertices.getVertexCount());
      gl.glPopMatrix();
    }
  }

  @Override
  public final boolean onCameraChange(MapCamera camera, FrameClock clock) {
    cameraChanged = true;
    return true;
  }

  /**
   * Takes bits 8 to 15 of each of three components and packs them into the top three bytes,
   * leaving the low byte zero; {0xAB00, 0xCD00, 0xEF00} gives 0xABCDEF00.
   */
  private static int packColor(int[] colors) {
    return ((colors[0] & 0xFF00) << 16)
         | ((colors[1] & 0xFF00) << 8)
         | (colors[2] & 0xFF00);
  }
}
