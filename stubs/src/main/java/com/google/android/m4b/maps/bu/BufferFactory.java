// Stand-in for the map renderer's buffer factory (bu.BufferFactory).
package com.google.android.m4b.maps.bu;

public final class BufferFactory {
  private BufferFactory() {}

  /** A buffer for size vertices, drawn as the GL primitive mode. */
  public static VertexBuffer create(int size, int mode) {
    return new VertexBuffer(size, mode);
  }
}
