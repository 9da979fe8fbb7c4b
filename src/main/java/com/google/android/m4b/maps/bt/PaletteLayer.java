/*
 * Builds a vertex buffer whose texture coordinates select colors from a shared ColorPalette, and
 * draws it with the palette texture bound. appendColor fills in coordinates, and bindPalette must
 * come before drawBuffer or flushBuffer. Each of those two drops the texture reference that
 * bindPalette retained.
 */
package com.google.android.m4b.maps.bt;

import com.google.android.m4b.maps.bu.BufferFactory;
import com.google.android.m4b.maps.bu.VertexBuffer;

public final class PaletteLayer {
  private final ColorPalette.TexCoord coords;
  private final VertexBuffer vertexBuffer;
  private final ColorPalette palette;
  private GlTexture texture;

  public PaletteLayer(int size, ColorPalette colorPalette) {
    vertexBuffer = BufferFactory.create(size, 1);
    coords = new ColorPalette.TexCoord();
    palette = colorPalette;
  }

  public final void appendColor(int color, int n) {
    // Non-positive counts add nothing and do not register the color in the palette.
    if (n > 0) {
      palette.lookupCoordinates(color, coords);
      vertexBuffer.addTexCoords(coords.u, coords.v, n);
    }
  }

  public final void bindPalette(FrameClock clock) {
    // A texture retained under a different GL context is dropped, so the palette's current one is
    // taken instead.
    if (texture != null && texture.getGl() != clock.gl) {
      releaseTexture();
    }

    // Runs on every bind so colors added since the last upload reach the texture.
    palette.ensureTexture(clock);
    if (texture == null) {
      texture = palette.getTexture(clock);
      // Retained so the layer's hold is counted; it is released in drawBuffer, flushBuffer or on a
      // context change.
      texture.retain();
    }
    texture.bind(clock.gl);
    vertexBuffer.bind(clock);
  }

  public final void drawBuffer(FrameClock clock) {
    vertexBuffer.draw(clock);
    releaseTexture();
  }

  public final void flushBuffer(FrameClock clock) {
    vertexBuffer.flush(clock);
    releaseTexture();
  }

  public final int getVertexCount() {
    return vertexBuffer.getVertexCount();
  }

  public final int getBufferSize() {
    return vertexBuffer.getSize() + 24;
  }

  private void releaseTexture() {
    if (texture != null) {
      texture.release();
      texture = null;
    }
  }
}
