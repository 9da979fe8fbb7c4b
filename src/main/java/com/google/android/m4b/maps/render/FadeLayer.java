/*
 * Draws a full-screen quad in pass 0 or earlier, tinted with the color stored for the current
 * style. styleAlphas holds one value per MapStyle index; fillAlpha sets all of them and hideStyle
 * sets one. The quad is drawn with the identity matrix, one unit back along z.
 */
package com.google.android.m4b.maps.render;

import java.util.Arrays;

import javax.microedition.khronos.opengles.GL10;

import com.google.android.m4b.maps.bs.MapCamera;
import com.google.android.m4b.maps.bt.FrameClock;
import com.google.android.m4b.maps.bt.GlUtil;

public class FadeLayer extends Layer {
  private Layer.RenderType type;
  private int[] styleAlphas;

  public FadeLayer(Layer.RenderType renderType) {
    styleAlphas = new int[MapStyle.MAX_INDEX + 1];
    type = renderType;
  }

  public void fillAlpha(int alpha) {
    Arrays.fill(styleAlphas, alpha);
  }

  public final void hideStyle(MapStyle style, int duration) {
    styleAlphas[style.getIndex()] = Integer.MIN_VALUE;
  }

  @Override
  public final Layer.RenderType getRenderType() {
    return type;
  }

  @Override
  public final void draw(FrameClock clock, MapCamera camera, RenderState state) {
    int styleAlpha = styleAlphas[state.getStyle().getIndex()];
    // A stored value of zero skips drawing; Integer.MIN_VALUE from hideStyle is nonzero, so it
    // still draws.
    if (state.getPass() <= 0 && styleAlpha != 0) {
      GL10 gl = clock.getGl();
      gl.glPushMatrix();
      gl.glLoadIdentity();
      gl.glTranslatef(0.0f, 0.0f, -1.0f);
      gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
      GlUtil.setColor(gl, styleAlpha);
      clock.screenQuad.bind(clock);
      gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
      gl.glPopMatrix();
    }
  }
}
