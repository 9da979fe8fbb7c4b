// Stand-in for the map renderer's GL helpers (bt.GlUtil).
package com.google.android.m4b.maps.bt;

import javax.microedition.khronos.opengles.GL10;

public final class GlUtil {
  private GlUtil() {}

  /** Sets the current colour from an ARGB int, premultiplied by its alpha. */
  public static void setColor(GL10 gl, int argb) {
    float a = (argb >>> 24) / 255f;
    gl.glColor4f(((argb >> 16) & 0xFF) / 255f * a, ((argb >> 8) & 0xFF) / 255f * a,
        (argb & 0xFF) / 255f * a, a);
  }
}
