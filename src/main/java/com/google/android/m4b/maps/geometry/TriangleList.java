/*
 * Stores triangles read from a stream as one flat int array holding three coordinates per vertex
 * and three vertices per triangle. read validates the vertex count and fills the array one vertex
 * at a time through Point.read. The accessors then copy one triangle's nine values into caller
 * Points, optionally relative to an origin. forEachTriangle hands each triangle to a visitor as a
 * new Polygon.
 */
package com.google.android.m4b.maps.geometry;

import java.io.DataInput;
import java.io.IOException;
import java.util.Arrays;

public final class TriangleList {
    private final int[] coords;

    TriangleList(int[] coords) {
        this.coords = coords;
    }

    public static TriangleList read(DataInput input, DecodeContext context) throws IOException {
        int vertexCount = VarInts.readVarInt(input);
        // The count must be a whole number of triangles, and the upper limit keeps vertexCount*3
        // from overflowing int; for example 6 vertices pass, 7 fail.
        if (vertexCount < 0 || vertexCount > Integer.MAX_VALUE / 3 || vertexCount % 3 != 0) {
            throw new IOException("Malformed TriangleList, " + vertexCount + " vertices");
        }
        // Six vertices need 18 ints, read as two triangles of nine values each.
        int[] coords = new int[(vertexCount * 3)];
        for (int i = 0; i < vertexCount; i++) {
            Point.read(input, context, coords, i);
        }
        return new TriangleList(coords);
    }

    public final int triangleCount() {
        return this.coords.length / 9;
    }

    public final void getTriangle(int triangle, Point v1, Point v2, Point v3) {
        // Triangle n starts at int n*9; there is no bounds check beyond what array indexing
        // throws.
        int i = triangle * 9;
        v1.x = this.coords[i + 0];
        v1.y = this.coords[i + 1];
        v1.z = this.coords[i + 2];
        v2.x = this.coords[i + 3];
        v2.y = this.coords[i + 4];
        v2.z = this.coords[i + 5];
        v3.x = this.coords[i + 6];
        v3.y = this.coords[i + 7];
        v3.z = this.coords[i + 8];
    }

    public final void getTriangleRelative(int triangle, Point origin, Point v1, Point v2, Point v3) {
        // Subtracts the origin from every vertex, for example a vertex (10,20,0) with origin
        // (4,5,0) becomes (6,15,0).
        int i = triangle * 9;
        v1.x = this.coords[i + 0] - origin.x;
        v1.y = this.coords[i + 1] - origin.y;
        v1.z = this.coords[i + 2] - origin.z;
        v2.x = this.coords[i + 3] - origin.x;
        v2.y = this.coords[i + 4] - origin.y;
        v2.z = this.coords[i + 5] - origin.z;
        v3.x = this.coords[i + 6] - origin.x;
        v3.y = this.coords[i + 7] - origin.y;
        v3.z = this.coords[i + 8] - origin.z;
    }

    public final void forEachTriangle(ShapeVisitor visitor) {
        for (int i = 0; i < triangleCount(); i++) {
            // New points per triangle let the visitor keep each Polygon without later triangles
            // overwriting it.
            Point[] points = new Point[]{new Point(), new Point(), new Point()};
            getTriangle(i, points[0], points[1], points[2]);
            visitor.visit(new Polygon(points));
        }
    }

    @Override
    public final boolean equals(Object o) {
        return (o instanceof TriangleList) && Arrays.equals(this.coords, ((TriangleList) o).coords);
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(this.coords);
    }

    public final int encodedSize() {
        return (this.coords.length * 4) + 28;
    }
}
