// Stand-in for the map renderer's world point type (geometry.Point), which the vendored fragments
// compute on. World units: x spans one turn of 2^30 units and wraps ([-2^29, 2^29), growing east),
// y lies in [-2^29, 2^29) (Mercator, growing north), z is a height in the same units.
package com.google.android.m4b.maps.geometry;

import com.google.android.m4b.maps.model.LatLng;

import java.io.DataInput;
import java.io.IOException;

public final class Point {
  private static final int HALF_WORLD = 1 << 29;

  int x;
  int y;
  int z;

  public Point() {
  }

  public Point(int x, int y) {
    this(x, y, 0);
  }

  public Point(int x, int y, int z) {
    this.x = x;
    this.y = y;
    this.z = z;
  }

  public Point(Point other) {
    this(other.x, other.y, other.z);
  }

  /** Projects a latitude/longitude into world units (spherical Mercator). */
  public Point(LatLng latLng) {
    this.x = wrapX((long) Math.round(latLng.longitude / 180.0 * HALF_WORLD));
    double sin = Math.sin(Math.toRadians(latLng.latitude));
    double mercator = 0.5 * Math.log((1 + sin) / (1 - sin)) / Math.PI * HALF_WORLD;
    this.y = (int) Math.max(-HALF_WORLD, Math.min(HALF_WORLD - 1, Math.round(mercator)));
  }

  /** Brings x into [-2^29, 2^29) by whole turns. */
  static int wrapX(long x) {
    return (int) (Math.floorMod(x + HALF_WORLD, 2L * HALF_WORLD) - HALF_WORLD);
  }

  public void set(Point other) {
    x = other.x;
    y = other.y;
    z = other.z;
  }

  public void copyFrom(Point other) {
    set(other);
  }

  public void set(int x, int y, int z) {
    this.x = x;
    this.y = y;
    this.z = z;
  }

  /** Sets a ground point: z becomes 0. */
  public void set(int x, int y) {
    set(x, y, 0);
  }

  public int getX() {
    return x;
  }

  public int getY() {
    return y;
  }

  public int getZ() {
    return z;
  }

  public void setX(int x) {
    this.x = x;
  }

  public void setY(int y) {
    this.y = y;
  }

  public void setZ(int z) {
    this.z = z;
  }

  /** Returns this + other as a new point; this point is left unchanged. */
  public Point add(Point other) {
    return new Point(x + other.x, y + other.y, z + other.z);
  }

  /** Returns this - other as a new point; this point is left unchanged. */
  public Point subtract(Point other) {
    return new Point(x - other.x, y - other.y, z - other.z);
  }

  public float distanceSquaredTo(Point other) {
    double dx = (double) x - other.x;
    double dy = (double) y - other.y;
    double dz = (double) z - other.z;
    return (float) (dx * dx + dy * dy + dz * dz);
  }

  public float distanceTo(Point other) {
    return (float) Math.sqrt(distanceSquaredTo(other));
  }

  public float length() {
    return distanceTo(new Point());
  }

  /** Writes x, y, z to coords[3 * vertexIndex ..]. */
  public void writeTo(int[] coords, int vertexIndex) {
    coords[3 * vertexIndex] = x;
    coords[3 * vertexIndex + 1] = y;
    coords[3 * vertexIndex + 2] = z;
  }

  /** Writes this point into out with x brought into the world's range, so x reads as a longitude. */
  public void projectInto(Point out) {
    out.set(wrapX(x), y, z);
  }

  /** Writes into out this point with x wrapped and y clamped into the world. */
  public void normalize(Point out) {
    out.set(wrapX(x), Math.max(-HALF_WORLD, Math.min(HALF_WORLD - 1, y)), z);
  }

  /**
   * Writes into out this point with x wrapped and y clamped so that a viewport of the given height
   * (in dp, 256 dp per world at zoom 0) centred here stays inside the world; y is 0 if the world is
   * smaller than the viewport.
   */
  public void clampForViewport(Point out, float zoom, float viewportHeightDp) {
    double halfHeight = viewportHeightDp / 2.0 * Math.pow(2, 22 - zoom);
    double maxY = HALF_WORLD - halfHeight;
    int newY = maxY <= 0 ? 0 : (int) Math.max(-maxY, Math.min(maxY, y));
    out.set(wrapX(x), newY, z);
  }

  /**
   * Reads one vertex of a tile into coords[3 * vertexIndex ..]: x, y and z as varints
   * ({@link VarInts}, negative values as 32-bit two's complement), x and y as offsets from the
   * south-west corner of the context's tile (tile x grows east from -2^29, tile y grows south
   * from 2^29; a tile is 2^(30 - zoom) units wide).
   */
  public static void readInto(DataInput in, DecodeContext ctx, int[] coords, int vertexIndex)
      throws IOException {
    long tileSize = 1L << (30 - ctx.getZoom());
    coords[3 * vertexIndex] =
        (int) (ctx.getX() * tileSize - HALF_WORLD + VarInts.readVarInt(in));
    coords[3 * vertexIndex + 1] =
        (int) (HALF_WORLD - (ctx.getY() + 1L) * tileSize + VarInts.readVarInt(in));
    coords[3 * vertexIndex + 2] = VarInts.readVarInt(in);
  }

  /** Same as {@link #readInto}. */
  public static void read(DataInput in, DecodeContext ctx, int[] coords, int vertexIndex)
      throws IOException {
    readInto(in, ctx, coords, vertexIndex);
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof Point)) {
      return false;
    }
    Point p = (Point) o;
    return x == p.x && y == p.y && z == p.z;
  }

  @Override
  public int hashCode() {
    return (31 * x + y) * 31 + z;
  }

  @Override
  public String toString() {
    return "(" + x + "," + y + "," + z + ")";
  }
}
