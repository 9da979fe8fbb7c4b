// Stand-in for the map renderer's vertex colour buffer (buffers.ColorBuffer): one RGBA colour
// (red in the top byte) per vertex, handed to GL as the colour array.
package com.google.android.m4b.maps.buffers;

import java.nio.ByteBuffer;
import java.util.Arrays;

import javax.microedition.khronos.opengles.GL10;

import com.google.android.m4b.maps.bt.FrameClock;

public class ColorBuffer {
  private byte[] rgba;
  private int count;

  public ColorBuffer(int capacity) {
    rgba = new byte[Math.max(capacity, 0) * 4];
  }

  public void add(int color, int n) {
    if ((count + n) * 4 > rgba.length) {
      rgba = Arrays.copyOf(rgba, (count + n) * 4);
    }
    for (int i = 0; i < n; i++, count++) {
      for (int c = 0; c < 4; c++) {
        rgba[count * 4 + c] = (byte) (color >>> (24 - 8 * c));
      }
    }
  }

  public void bind(FrameClock clock) {
    clock.getGl().glColorPointer(4, GL10.GL_UNSIGNED_BYTE, 0, ByteBuffer.wrap(rgba, 0, count * 4));
  }
}
