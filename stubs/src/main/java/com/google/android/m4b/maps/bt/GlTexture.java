// Stand-in for the map renderer's GL texture (bt.GlTexture): a texture name in one GL context,
// loaded from a bitmap as RGBA bytes, reference counted and deleted on its last release.
package com.google.android.m4b.maps.bt;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class GlTexture {
  private final GL10 gl;
  private final int name;
  private boolean mipmaps = true;
  private int references = 1;

  public GlTexture(FrameClock clock) {
    gl = clock.getGl();
    int[] names = new int[1];
    gl.glGenTextures(1, names, 0);
    name = names[0];
  }

  public GL10 getGl() {
    return gl;
  }

  public void setMipmapsEnabled(boolean enabled) {
    mipmaps = enabled;
  }

  public void loadBitmap(Bitmap bitmap) {
    int width = bitmap.getWidth();
    int height = bitmap.getHeight();
    int[] argb = new int[width * height];
    bitmap.getPixels(argb, 0, width, 0, 0, width, height);
    ByteBuffer rgba = ByteBuffer.allocate(argb.length * 4);
    for (int pixel : argb) {
      rgba.putInt((pixel << 8) | (pixel >>> 24));
    }
    rgba.flip();
    gl.glBindTexture(GL10.GL_TEXTURE_2D, name);
    gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
        mipmaps ? GL10.GL_LINEAR_MIPMAP_LINEAR : GL10.GL_LINEAR);
    gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, width, height, 0, GL10.GL_RGBA,
        GL10.GL_UNSIGNED_BYTE, rgba);
  }

  public void bind(GL10 gl) {
    gl.glBindTexture(GL10.GL_TEXTURE_2D, name);
  }

  public void retain() {
    references++;
  }

  public void release() {
    if (--references == 0) {
      gl.glDeleteTextures(1, new int[] {name}, 0);
    }
  }

  /** A pool of recycled items (bitmaps for label textures), at most capacity of them. */
  public static class Pool<T> {
    private final List<T> items;

    public Pool(int capacity) {
      items = new ArrayList<T>(capacity);
    }

    public void clear() {
      items.clear();
    }
  }
}
