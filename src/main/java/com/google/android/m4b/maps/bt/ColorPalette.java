/*
 * Assigns each distinct ARGB color a slot in a 256-by-1 bitmap and keeps a GL texture of that
 * bitmap, so geometry can be colored by texture coordinates pointing at a palette texel.
 * lookupCoordinates adds new colors and marks the palette dirty. ensureTexture or getTexture then
 * writes the slots into the bitmap and reloads the texture, replacing it when the GL context has
 * changed. The state-touching instance methods are synchronized on the palette.
 */
package com.google.android.m4b.maps.bt;

import android.graphics.Bitmap;
import android.util.Log;

import com.google.android.m4b.maps.at.DebugLog;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

public final class ColorPalette {
  private GlTexture texture = null;
  private boolean dirty = true;
  private final Bitmap bitmap = Bitmap.createBitmap(256, 1, Bitmap.Config.ARGB_8888);
  /**
   * Maps color to slot index in insertion order; slots are handed out as size() and never removed,
   * so they stay 0..n-1.
   */
  private final Map<Integer, Integer> colorIndices = new LinkedHashMap<Integer, Integer>();

  public final synchronized GlTexture getTexture(FrameClock frameClock) {
    ensureTexture(frameClock);
    return texture;
  }

  public final synchronized void ensureTexture(FrameClock frameClock) {
    // Reloads only when a color was added since the last upload or no texture exists yet.
    if (dirty || texture == null) {
      uploadPixels();
      // A texture made for another GL context is not reused; it is released and rebuilt.
      if (texture != null && frameClock.gl != texture.getGl()) {
        releaseTexture();
      }
      if (texture == null) {
        texture = new GlTexture(frameClock);
        texture.setMipmapsEnabled(false);
      }
      texture.loadBitmap(bitmap);
    }
  }

  // Texture coordinates are supplied as 16.16 fixed-point integers.
  public static void setTextureMatrix(FrameClock frameClock) {
    frameClock.gl.glMatrixMode(GL10.GL_TEXTURE);
    frameClock.gl.glLoadIdentity();
    frameClock.gl.glScalex(1, 1, 0);
    frameClock.gl.glMatrixMode(GL10.GL_MODELVIEW);
  }

  public static void resetTextureMatrix(FrameClock frameClock) {
    frameClock.gl.glMatrixMode(GL10.GL_TEXTURE);
    frameClock.gl.glLoadIdentity();
    frameClock.gl.glMatrixMode(GL10.GL_MODELVIEW);
  }

  static final class TexCoord {
    public int u;
    public int v;
  }

  final synchronized void lookupCoordinates(int color, TexCoord coordinate) {
    Integer index = colorIndices.get(color);
    if (index == null) {
      index = colorIndices.size();
      // Once 256 colors are stored, a new color is logged and gets no slot, and the coordinate
      // object is left unchanged.
      if (index.intValue() >= 256) {
        if (DebugLog.isLoggable("ColorPalette", Log.ERROR)) {
          Log.e("ColorPalette", "Color texture is full");
        }
        return;
      }
      colorIndices.put(color, index);
      this.dirty = true;
    }
    // Center of the palette texel, in fixed point.
    coordinate.u = (index.intValue() % 256 * 65536 + 32768) / 256;
    // For slot 3, u = (3 * 65536 + 32768) / 256 = 896, that is 3.5/256, and v = 32768, that is
    // 0.5, the middle of the single row.
    coordinate.v = (index.intValue() / 256 * 65536 + 32768) / 1;
  }

  public final synchronized void releaseTexture() {
    if (texture != null) {
      texture.release();
      texture = null;
    }
  }

  private synchronized void uploadPixels() {
    // Dirty is cleared before writing; each color goes to column index % 256 and row index / 256,
    // which stays row 0 because slots never reach 256.
    dirty = false;
    for (Map.Entry<Integer, Integer> entry : colorIndices.entrySet()) {
      bitmap.setPixel(entry.getValue().intValue() % 256, entry.getValue().intValue() / 256,
          entry.getKey().intValue());
    }
  }
}
