// Stand-in for the map renderer's area tessellator (tessellation.TileVerifier): checks that each
// ring is an area (three vertices or more, a repeated closing vertex not counted) and fans it into
// triangles from its first vertex, which is exact for convex rings.
package com.google.android.m4b.maps.tessellation;

import java.util.ArrayList;
import java.util.List;

import com.google.android.m4b.maps.buffers.IndexBuffer;
import com.google.android.m4b.maps.buffers.VertexBuffer2;
import com.google.android.m4b.maps.geometry.Point;
import com.google.android.m4b.maps.geometry.Ring;

public final class TileVerifier {
  public enum VerificationMode {
    AREA_VERIFICATION,
    AREA_VERIFICATION_WITH_REASON
  }

  private TileVerifier() {}

  public static VerificationResult verify(List<Ring> rings, VerificationMode mode)
      throws TileErrors.VerificationException {
    List<Point> vertices = new ArrayList<Point>();
    List<Integer> indices = new ArrayList<Integer>();
    for (int r = 0; r < rings.size(); r++) {
      Ring ring = rings.get(r);
      int n = ring.isClosed() ? ring.vertexCount() - 1 : ring.vertexCount();
      if (n < 3) {
        throw new TileErrors.VerificationException(mode == VerificationMode.AREA_VERIFICATION
            ? "Invalid area" : "Ring " + r + " has " + n + " distinct vertices");
      }
      int base = vertices.size();
      for (int i = 0; i < n; i++) {
        vertices.add(ring.getVertex(i));
      }
      for (int i = 1; i < n - 1; i++) {
        indices.add(base);
        indices.add(base + i);
        indices.add(base + i + 1);
      }
    }
    int[] indexArray = new int[indices.size()];
    for (int i = 0; i < indexArray.length; i++) {
      indexArray[i] = indices.get(i);
    }
    return new VerificationResult(vertices.toArray(new Point[0]), indexArray);
  }

  /** Writes the triangles' indices, each plus offset. */
  public static void writeIndices(VerificationResult result, IndexBuffer out, int offset) {
    for (int index : result.indices) {
      out.add(index + offset);
    }
  }

  /** Writes the vertices relative to origin; the width is the span they lie in. */
  public static void writeVertices(VerificationResult result, VertexBuffer2 out, Point origin,
      int width) {
    for (Point vertex : result.vertices) {
      out.add(vertex.subtract(origin), 1);
    }
  }
}
