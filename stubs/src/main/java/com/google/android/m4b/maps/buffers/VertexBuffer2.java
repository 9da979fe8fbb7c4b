// Stand-in for the map renderer's vertex buffer (buffers.VertexBuffer2): x, y, z per vertex, each
// divided by the scale it was added with, handed to GL as the vertex array.
package com.google.android.m4b.maps.buffers;

import java.nio.IntBuffer;
import java.util.Arrays;

import javax.microedition.khronos.opengles.GL10;

import com.google.android.m4b.maps.bt.FrameClock;
import com.google.android.m4b.maps.geometry.Point;

public class VertexBuffer2 {
  private int[] coords;
  private int count;

  public VertexBuffer2(int capacity) {
    coords = new int[Math.max(capacity, 0) * 3];
  }

  public void add(Point point, int scale) {
    if (count * 3 == coords.length) {
      coords = Arrays.copyOf(coords, Math.max(3, coords.length * 2));
    }
    int s = Math.max(scale, 1);
    coords[count * 3] = point.getX() / s;
    coords[count * 3 + 1] = point.getY() / s;
    coords[count * 3 + 2] = point.getZ() / s;
    count++;
  }

  public int getVertexCount() {
    return count;
  }

  public void reset(FrameClock clock) {
    count = 0;
  }

  public void bind(FrameClock clock) {
    clock.getGl().glVertexPointer(3, GL10.GL_FIXED, 0, IntBuffer.wrap(coords, 0, count * 3));
  }

  public void release(FrameClock clock) {
    coords = new int[0];
    count = 0;
  }
}
