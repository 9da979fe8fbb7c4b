// Stand-in for the map renderer's texture-coordinate buffer (bu.VertexBuffer): u, v per vertex in
// 16.16 fixed point, handed to GL and drawn with the buffer's mode; flush hands over what is
// buffered and starts empty.
package com.google.android.m4b.maps.bu;

import java.nio.IntBuffer;
import java.util.Arrays;

import javax.microedition.khronos.opengles.GL10;

import com.google.android.m4b.maps.bt.FrameClock;

public class VertexBuffer {
  private final int mode;
  private int[] texCoords;
  private int count;

  VertexBuffer(int capacity, int mode) {
    this.mode = mode;
    this.texCoords = new int[Math.max(capacity, 0) * 2];
  }

  public void addTexCoords(int u, int v, int n) {
    if ((count + n) * 2 > texCoords.length) {
      texCoords = Arrays.copyOf(texCoords, Math.max((count + n) * 2, texCoords.length * 2));
    }
    for (int i = 0; i < n; i++, count++) {
      texCoords[count * 2] = u;
      texCoords[count * 2 + 1] = v;
    }
  }

  public void bind(FrameClock clock) {
    clock.getGl().glTexCoordPointer(2, GL10.GL_FIXED, 0, IntBuffer.wrap(texCoords, 0, count * 2));
  }

  public void draw(FrameClock clock) {
    clock.getGl().glDrawArrays(mode, 0, count);
  }

  public void flush(FrameClock clock) {
    bind(clock);
    count = 0;
  }

  public int getVertexCount() {
    return count;
  }

  /** Bytes held. */
  public int getSize() {
    return texCoords.length * 4;
  }
}
