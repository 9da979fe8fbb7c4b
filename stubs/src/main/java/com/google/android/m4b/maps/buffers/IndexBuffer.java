// Stand-in for the map renderer's index buffer (buffers.IndexBuffer): 16-bit vertex indices drawn
// with glDrawElements.
package com.google.android.m4b.maps.buffers;

import java.nio.ShortBuffer;
import java.util.Arrays;

import javax.microedition.khronos.opengles.GL10;

import com.google.android.m4b.maps.bt.FrameClock;

public class IndexBuffer {
  private short[] indices;
  private int count;

  public IndexBuffer(int capacity) {
    indices = new short[Math.max(capacity, 0)];
  }

  public void add(int index) {
    if (count == indices.length) {
      indices = Arrays.copyOf(indices, Math.max(1, count * 2));
    }
    indices[count++] = (short) index;
  }

  public void draw(FrameClock clock, int mode) {
    clock.getGl().glDrawElements(mode, count, GL10.GL_UNSIGNED_SHORT,
        ShortBuffer.wrap(indices, 0, count));
  }

  public void release(FrameClock clock) {
    indices = new short[0];
    count = 0;
  }
}
