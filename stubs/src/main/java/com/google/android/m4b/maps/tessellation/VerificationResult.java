// Stand-in for the map renderer's tessellation result (tessellation.VerificationResult): the mesh's
// vertices and its triangles as vertex indices.
package com.google.android.m4b.maps.tessellation;

import com.google.android.m4b.maps.geometry.Point;

public final class VerificationResult {
  private static final VerificationResult EMPTY =
      new VerificationResult(new Point[0], new int[0]);

  final Point[] vertices;
  final int[] indices;

  VerificationResult(Point[] vertices, int[] indices) {
    this.vertices = vertices;
    this.indices = indices;
  }

  public static VerificationResult empty() {
    return EMPTY;
  }

  public int getVertexCount() {
    return vertices.length;
  }

  public int getTriangleCount() {
    return indices.length / 3;
  }
}
