// Stand-in for the map renderer's per-frame context (bt.FrameClock): the frame's time, the request
// for another frame, and the GL context with the draw-state switches the layers use.
package com.google.android.m4b.maps.bt;

import javax.microedition.khronos.opengles.GL10;

import com.google.android.m4b.maps.buffers.VertexBuffer2;
import com.google.android.m4b.maps.geometry.Point;

public class FrameClock {
  public final GL10 gl;
  /** The whole view as a triangle strip of its 4 corners, at -1 and 1 in 16.16 fixed point. */
  public final VertexBuffer2 screenQuad = new VertexBuffer2(4);
  private long frameTimeMillis;
  private boolean nextFrameRequested;

  public FrameClock(GL10 gl) {
    this.gl = gl;
    for (int i = 0; i < 4; i++) {
      screenQuad.add(new Point((i & 1) == 0 ? -65536 : 65536, i < 2 ? -65536 : 65536), 1);
    }
  }

  /** Starts a frame at the given time; clears the request for another frame. */
  public void startFrame(long frameTimeMillis) {
    this.frameTimeMillis = frameTimeMillis;
    this.nextFrameRequested = false;
  }

  public long getFrameTimeMillis() {
    return frameTimeMillis;
  }

  public void requestNextFrame() {
    nextFrameRequested = true;
  }

  /** Whether something drawn in this frame asked for another one. */
  public boolean isNextFrameRequested() {
    return nextFrameRequested;
  }

  public GL10 getGl() {
    return gl;
  }

  /** Sets the default draw state: vertex arrays and texturing on. */
  public void beginDraw() {
    gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
    gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
    gl.glEnable(GL10.GL_TEXTURE_2D);
  }

  /** Leaves the draw state: vertex colors off again. */
  public void endDraw() {
    gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
  }

  public void disableTexturing() {
    gl.glDisable(GL10.GL_TEXTURE_2D);
    gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
  }

  public void enableVertexColors() {
    gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
  }
}
