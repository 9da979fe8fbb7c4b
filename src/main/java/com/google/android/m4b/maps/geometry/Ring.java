package com.google.android.m4b.maps.geometry;

import com.google.android.m4b.maps.math.AngleInterval;

import java.io.DataInput;
import java.io.IOException;
import java.util.Arrays;

/**
 * Represents a ring of points.
 */
public final class Ring {

  /**
   * Accumulates points as flat (x, y, z) triples and copies them into an exactly sized array on
   * build, so the builder can be reused after clear().
   */
  public static final class Builder {
    private int[] coords;
    private int count;

    public Builder() {
      this(16);
    }

    public Builder(int initialCapacity) {
      coords = new int[initialCapacity * 3];
      count = 0;
    }

    /**
     * Adds a single point to this ring builder, but only if it is not a duplicate of the previous
     * point. Returns true if the point was added, and false otherwise.
     */
    public boolean addPoint(Point point) {
      int x = point.x;
      int y = point.y;
      int z = point.z;
      // Grows by doubling before the duplicate check, so the buffer may grow even when the point
      // is then rejected as a duplicate.
      if (count * 3 == coords.length) {
        int[] newCoords = new int[coords.length * 2];
        System.arraycopy(coords, 0, newCoords, 0, count * 3);
        coords = newCoords;
      }
      int coordIndex = count * 3;
      // Only the immediately preceding point is compared, so a repeat of an earlier, non-adjacent
      // point is still added.
      if (count > 0
          && x == coords[coordIndex - 3]
          && y == coords[coordIndex - 2]
          && z == coords[coordIndex - 1]) {
        return false;
      }
      coords[coordIndex] = x;
      coords[coordIndex + 1] = y;
      coords[coordIndex + 2] = z;
      count++;
      return true;
    }

    /**
     * Returns the number of points in this ring builder.
     */
    public int size() {
      return count;
    }

    // Always returns a copy of the first point.
    public Point getVertex(int index) {
      // The index is ignored and the first point is always read; with no points added this reads
      // stale or zero slots rather than failing.
      return new Point(coords[0], coords[1], coords[2]);
    }

    /**
     * Clears the points from this ring builder.
     */
    public void clear() {
      // Only the count is reset; old coordinates stay in the buffer and are overwritten by later
      // adds.
      count = 0;
    }

    /**
     * Builds the ring object.
     */
    public Ring build() {
      // An empty builder yields a ring with no vertices.
      int[] newCoords = new int[count * 3];
      System.arraycopy(coords, 0, newCoords, 0, count * 3);
      return new Ring(newCoords);
    }
  }

  /**
   * The length of this ring's perimeter. This is lazily computed.
   */
  private volatile float length;

  /**
   * The coordinates of this ring, three ints (x, y, z) per vertex.
   */
  private final int[] coords;

  /**
   * The bounding box of this ring (lazily computed).
   */
  private volatile BoundingBox bounds;

  /**
   * Private constructor. Clients should use static factory methods instead.
   */
  private Ring(int[] coords) {
    this.coords = coords;
    // -1 marks the perimeter as not yet computed, since a real perimeter is never negative.
    this.length = -1;
  }

  /**
   * Gets the minimal bounding box of this ring.
   */
  public BoundingBox getBounds() {
    // Two threads may both compute the bounds; they produce equal boxes, so the race only costs
    // repeated work.
    if (bounds == null) {
      // The box covers x and y only; z is ignored and set to 0 in the min corner.
      if (coords.length / 3 > 0) {
        Point vertex = getVertex(0);
        int minX = vertex.x;
        int maxX = minX;
        int minY = vertex.y;
        int maxY = minY;
        for (int i = 1; i < coords.length / 3; i++) {
          readVertex(i, vertex);
          minX = vertex.x < minX ? vertex.x : minX;
          maxX = vertex.x > maxX ? vertex.x : maxX;
          minY = vertex.y < minY ? vertex.y : minY;
          maxY = vertex.y > maxY ? vertex.y : maxY;
        }
        // Reuses the scratch vertex as the min corner to avoid one allocation.
        vertex.set(minX, minY, 0);
        Point maxPt = new Point(maxX, maxY);
        bounds = new BoundingBox(vertex, maxPt);
      } else {
        // An empty ring gets a degenerate box with both corners at the default point.
        bounds = new BoundingBox(new Point(), new Point());
      }
    }
    return bounds;
  }

  /**
   * Expands (x, y) pairs into (x, y, 0) triples; a trailing unpaired value is dropped, e.g. 5 ints
   * give 2 vertices.
   */
  public static Ring fromXyPairs(int[] xyPairs) {
    int[] newCoords = new int[xyPairs.length / 2 * 3];
    for(int in = 0, out = 0; out < newCoords.length;) {
      newCoords[out++] = xyPairs[in++];
      newCoords[out++] = xyPairs[in++];
      newCoords[out++] = 0;
    }
    return new Ring(newCoords);
  }

  /**
   * Creates a ring from a set of coordinates.
   */
  public static Ring fromCoords(int[] coords) {
    // The array is kept, not copied, so later changes by the caller show through this ring; its
    // length is taken as a multiple of 3.
    return new Ring(coords);
  }

  /**
   * Creates a ring representing the given segment (a two-point ring).
   */
  public static Ring fromSegment(Point p0, Point p1) {
    int[] newCoords = new int[6];
    p0.writeTo(newCoords, 0);
    p1.writeTo(newCoords, 1);
    return new Ring(newCoords);
  }

  /**
   * Reads a ring in from an input stream.
   */
  public static Ring read(DataInput in, DecodeContext ctx) throws IOException {
    int numVertices = VarInts.readVarInt(in);
    // Also caps the count so that numVertices * 3 cannot overflow an int.
    if (numVertices < 0 || numVertices > Integer.MAX_VALUE / 3) {
      throw new IOException("Invalid vertex count: " + numVertices);
    }
    // Grow the buffer as vertices are actually read rather than trusting the declared count.
    int[] newCoords = new int[Math.min(numVertices, 256) * 3];
    for(int i = 0; i < numVertices; i++) {
      if (i * 3 == newCoords.length) {
        // Doubles the buffer up to the declared count, so a huge declared count only costs memory
        // as data actually arrives; e.g. 1000 vertices grow 256, 512, 1000.
        newCoords = Arrays.copyOf(newCoords, Math.min(numVertices, i * 2) * 3);
      }
      Point.readInto(in, ctx, newCoords, i);
    }
    return new Ring(newCoords);
  }

  /**
   * Gets the number of vertices in this ring.
   */
  public int vertexCount() {
    return coords.length / 3;
  }

  /**
   * Gets the vertex at the given index.
   */
  public Point getVertex(int index) {
    int coordIndex = index * 3;
    return new Point(coords[coordIndex],
        coords[coordIndex + 1], coords[coordIndex + 2]);
  }

  /**
   * Loads the vertex at the given index into the given {@link Point}.
   */
  public void readVertex(int index, Point point) {
    int coordIndex = index * 3;
    point.x = coords[coordIndex];
    point.y = coords[coordIndex + 1];
    point.z = coords[coordIndex + 2];
  }

  /**
   * Loads the last vertex into the given {@link Point}.
   */
  public void readLastVertex(Point point) {
    // Fails on an empty ring, since the index becomes -3.
    int coordIndex = coords.length - 3;
    point.x = coords[coordIndex];
    point.y = coords[coordIndex + 1];
    point.z = coords[coordIndex + 2];
  }

  /**
   * Gets the last vertex in this ring.
   */
  public Point lastVertex() {
    int coordIndex = coords.length - 3;
    return new Point(coords[coordIndex],
        coords[coordIndex + 1], coords[coordIndex + 2]);
  }

  /**
   * Loads the distance vector between the vertex at the given index and the given point
   * into the given {@link Point}.
   *
   * @param index The index of the vertex to use.
   * @param point The point from which to calculate the vector.
   * @param delta Object to be loaded with the result of this call.
   */
  public void vertexDelta(int index, Point point, Point delta) {
    int coordIndex = index * 3;
    delta.x = coords[coordIndex] - point.x;
    delta.y = coords[coordIndex + 1] - point.y;
    delta.z = coords[coordIndex + 2] - point.z;
  }

  /**
   * Computes the perimeter of this ring. This is the sum of each edge length.
   */
  public float perimeter() {
    // Two threads may both compute the value; both store the same result, so the race is harmless.
    if (length < 0) {
      // Length hasn't been calculated -- find it.
      float perim = 0;
      // Sums only the open edges between consecutive vertices; no closing edge from the last
      // vertex back to the first is added.
      for (int i = 0; i < coords.length / 3 - 1; i++) {
        perim += edgeLength(i);
      }
      length = perim;
    }
    return length;
  }

  /**
   * Returns the length (in map units) of the edge starting at the indicated vertex.
   */
  public float edgeLength(int index) {
    int index0 = index * 3;
    int index1 = (index + 1) * 3;
    // Differences are taken in float, so very large coordinates lose precision but cannot overflow
    // as ints would.
    float dx = coords[index0] - coords[index1];
    float dy = coords[index0 + 1] - coords[index1 + 1];
    float dz = coords[index0 + 2] - coords[index1 + 2];
    return (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
  }

  /**
   * Determines whether this ring is closed (if the first point is equal
   * to the last point). An empty ring is not considered closed.
   */
  public boolean isClosed() {
    // A one-vertex ring counts as closed, since its first and last vertex are the same.
    return coords.length > 0
        && coords[0] == coords[coords.length - 3]
        && coords[1] == coords[coords.length - 2]
        && coords[2] == coords[coords.length - 1];
  }

  /**
   * Gets whether this ring is clockwise.
   */
  public boolean isClockwise() {
    // Shoelace sum of twice the signed area; long products avoid overflow of int coordinate
    // products.
    int pointCount = coords.length / 3;
    long area = 0;
    for (int i = 0; i < pointCount - 1; i++) {
      Point vertex0 = getVertex(i);
      Point vertex1 = getVertex(i + 1);
      area += (long) vertex0.x * (long) vertex1.y - (long) vertex1.x * (long) vertex0.y;
    }
    // Adds the closing edge only when the ring does not already repeat its first point.
    if (!isClosed()) {
      Point vertexN = lastVertex();
      Point vertex0 = getVertex(0);
      area += (long) vertexN.x * (long) vertex0.y - (long) vertex0.x * (long) vertexN.y;
    }
    // A positive area means counter-clockwise in a y-up frame, so the true result here corresponds
    // to y growing downward; zero area gives false.
    return area > 0;
  }

  public boolean containsPoint(Point refPoint) {
    // Rejects degenerate rings and points outside the bounding box before the per-edge work.
    if (coords.length / 3 <= 1 || !getBounds().contains(refPoint)) {
      return false;
    }
    // Use the raycasting algorithm (though for segments, so we can handle unclosed polygons).
    // Count the number of times each ray starting from the point intersects with the polygon.
    // The point lies inside of the polygon if the count is odd.
    int pointCount;
    Point vertex0;
    if (isClosed()) {
      // Drops the repeated end point and starts from the last distinct vertex, so the closing edge
      // is not counted twice.
      pointCount = coords.length / 3 - 1;
      vertex0 = getVertex(pointCount - 1);
    } else {
      pointCount = coords.length / 3;
      // For an open ring the segment from the last vertex back to the first closes it implicitly.
      vertex0 = lastVertex();
    }
    int intersections = 0;
    Point vertex1 = new Point();
    for (int i = 0; i < pointCount; i++) {
      readVertex(i, vertex1);
      if (GeometryUtil.rayCrossesSegment(vertex0, vertex1, refPoint)) {
        intersections++;
      }
      // Carries the current vertex forward as the start of the next segment.
      vertex0.copyFrom(vertex1);
    }
    return (intersections % 2) == 1;
  }

  /**
   * Tests only consecutive segments; for an open ring no closing segment is checked.
   */
  public boolean hasSegmentMatching(SegmentPredicate predicate) {
    int pointCount = vertexCount();
    if (pointCount > 1) {
      Point a = new Point();
      readVertex(0, a);
      Point b = new Point();
      for (int i = 1; i < pointCount; i++) {
        readVertex(i, b);
        if (predicate.matches(a, b)) {
          return true;
        }
        a.copyFrom(b);
      }
    }
    return false;
  }

  /**
   * Interpolates a point on this ring at the given fraction (in the interval [0,1]) from the start
   * of the ring to the end of the ring. A value <= 0 will return the first point, a value >= 1 will
   * return the last point, and a value in between will return an interpolated point.
   */
  public Point pointAtFraction(float f) {
    if (f <= 0) {
      return getVertex(0);
    } else if (f >= 1) {
      return lastVertex();
    }
    // The target distance along the path, e.g. a perimeter of 10 and f = 0.3 look for the point 3
    // units along.
    float remainingLen = perimeter() * f;
    for (int i = 0, count = coords.length / 3 - 1; i < count; ++i) {
      float len = edgeLength(i);
      // A zero-length edge only matches when remainingLen is also 0, which the f <= 0 branch
      // already handles, so the division stays safe.
      if (len >= remainingLen) {
        // We have found our interpolation segment.
        Point p0 = new Point();
        Point p1 = new Point();
        readVertex(i, p0);
        readVertex(i + 1, p1);
        // The result is written into p1, which is then returned.
        VectorMath.interpolate(p0, p1, remainingLen / len, p1);
        return p1;
      }
      remainingLen -= len;
    }
    // Return the last point: it should have been returned above, but because of rounding errors
    // may not have been.
    return lastVertex();
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    } else if (obj instanceof Ring) {
      Ring r = (Ring) obj;
      return Arrays.equals(coords, r.coords);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return Arrays.hashCode(coords);
  }

  /**
   * Simplifies this line using the Douglas-Peucker algorithm.
   *
   * @param tolerance the maximum error acceptable in the simplified line
   * @return the simplified line, or a reference to this line, if no simplification was performed
   */
  public Ring simplify(float tolerance) {
    // Two or fewer vertices cannot lose any point.
    if (coords.length <= 6) {
      // Already as simple as possible.
      return this;
    }
    int pointCount = coords.length / 3;
    // Populated with the retained points; the end points are always retained.
    boolean[] include = new boolean[pointCount];
    include[0] = true;
    include[include.length - 1] = true;
    // Works with squared distances throughout, which avoids a square root per point.
    float maxErrorSquared = tolerance * tolerance;
    // Scratch points shared by the whole recursion.
    Point lineStart = new Point();
    Point lineEnd = new Point();
    Point closest = new Point();
    Point pointCopy = new Point();
    int includeCount = simplifyRange(
        maxErrorSquared, 1, 0, pointCount - 1, lineStart, lineEnd, closest, pointCopy, include) + 2;
    if (includeCount == pointCount) {
      // Didn't simplify anything.
      return this;
    }
    int[] newCoords = new int[includeCount * 3];
    int outIndex = 0;
    for(int index = 0; index < include.length; index++) {
      if (include[index]) {
        int coordIndex = index * 3;
        newCoords[outIndex++] = coords[coordIndex];
        newCoords[outIndex++] = coords[coordIndex + 1];
        newCoords[outIndex++] = coords[coordIndex + 2];
      }
    }
    return new Ring(newCoords);
  }

  /**
   * Recursively simplifies the range of this line from index i0 to i1, inclusive.
   *
   * @param maxErrorSquared same as tolerance from simplify, but pre-squared
   * @param distanceCheck the step between the indices of the inspected points
   * @param i0 the index of the first point to inspect
   * @param i1 the index of the last point to inspect
   * @param p0 a scratch point that will be clobbered in arbitrary ways
   * @param p1 a scratch point that will be clobbered in arbitrary ways
   * @param closest a scratch point that will be clobbered in arbitrary ways
   * @param pointCopy a scratch point that will be clobbered in arbitrary ways
   * @param include an array to be populated with retained point indices
   * @return the number of points from the selected range that were retained, not counting the
   *     end points, which are always retained
   */
  private int simplifyRange(float maxErrorSquared, int distanceCheck, int i0, int i1,
      Point p0, Point p1, Point closest, Point pointCopy, boolean[] include) {
    float intermediateDistance = maxErrorSquared;
    int maxErrorIndex = -1;
    readVertex(i0, p0);
    readVertex(i1, p1);
    // Only the inner points strictly between i0 and i1 are examined.
    for (int i = i0 + distanceCheck; i <= i1 - 1; i += distanceCheck) {
      readVertex(i, pointCopy);
      float projection = VectorMath.projectionParameter(p0, p1, pointCopy);
      // Clamps the projection to the segment, so the distance is measured to the segment rather
      // than the infinite line.
      if (projection <= 0) {
        closest.copyFrom(p0);
      } else if (projection >= 1) {
        closest.copyFrom(p1);
      } else {
        VectorMath.interpolate(p0, p1, projection, closest);
      }
      float candidateMaxDistance = pointCopy.distanceSquaredTo(closest);
      // The starting threshold is the tolerance, so only points beyond the tolerance are kept.
      if (candidateMaxDistance > intermediateDistance) {
        maxErrorIndex = i;
        intermediateDistance = candidateMaxDistance;
      }
    }

    // A long span with nothing over tolerance is still split at its midpoint once its x extent
    // reaches 1 << 29, so it is never reduced to a single edge.
    if (i1 - i0 > 1 && maxErrorIndex < 0
        && Math.abs(p0.x - p1.x) >= (1 << 29)) {
      maxErrorIndex = (i0 + i1) / 2;
    }

    int subResults = 0;
    if (maxErrorIndex >= 0) {
      subResults = 1;
      include[maxErrorIndex] = true;
      // Recurse only when a gap holds inner points; +1 counts the split point itself.
      if (maxErrorIndex > i0 + 1) {
        subResults = simplifyRange(maxErrorSquared, distanceCheck, i0, maxErrorIndex,
            p0, p1, closest, pointCopy, include) + 1;
      }
      if (maxErrorIndex < i1 - 1) {
        subResults += simplifyRange(maxErrorSquared, distanceCheck, maxErrorIndex, i1,
            p0, p1, closest, pointCopy, include);
      }
    }
    return subResults;
  }

  /**
   * Replaces each edge no longer than cornerRadius by a single point, weighted toward the endpoint
   * with the longer neighbouring edges. Works in x and y; z becomes 0.
   */
  public Ring roundCorners(float cornerRadius) {
    boolean closed = isClosed();
    int pointCount = coords.length / 3;
    int finalIndex = pointCount - 1;
    // A two point ring, or a closed ring of three points, will be left alone.
    if (pointCount <= 2 || cornerRadius <= 0 || (pointCount <= 3 && closed)) {
      return this;
    }
    Builder builder = new Builder(pointCount);
    // Find first vertex to alter.
    int nextIndex;
    if (closed) {
      // For a closed ring processing starts at the second-to-last vertex, so the wrap-around
      // corner at the first vertex is handled.
      nextIndex = finalIndex - 1;
    } else {
      nextIndex = 1;
    }
    // Since these points map directly to coords array, that array may need to be "rolled" when
    // iterating over points, to provide correct neighboring points. Use modular division.
    int prevOffset = ((nextIndex - 1 + pointCount) % pointCount) * 3;
    int thisOffset = ((nextIndex) % pointCount) * 3;
    int nextOffset = ((nextIndex + 1 + pointCount) % pointCount) * 3;
    int postNextOffset = ((nextIndex + 2 + pointCount) % pointCount) * 3;
    Point prevPt = new Point(coords[prevOffset], coords[prevOffset + 1], 0);
    Point thisPt = new Point(coords[thisOffset], coords[thisOffset + 1], 0);
    Point nextPt = new Point(coords[nextOffset], coords[nextOffset + 1], 0);
    Point postNextPt = new Point(coords[postNextOffset], coords[postNextOffset + 1], 0);

    Point first = new Point();
    // When the edge across the wrap is short, the merged point must replace the first vertex, so
    // it is patched in when the loop reaches the end.
    boolean modifyFirst = (closed && thisPt.distanceTo(nextPt) <= cornerRadius);
    if (!closed) {
      builder.addPoint(prevPt);
      // An offset of 0 means the window wrapped, which happens only when there are exactly three
      // points.
      if (postNextOffset == 0) {  // Three point ring.
        if (prevPt.distanceTo(thisPt) > cornerRadius && thisPt.distanceTo(nextPt) > cornerRadius) {
          builder.addPoint(thisPt);
        }
        builder.addPoint(nextPt);
        return builder.build();
      }
      // Skip points too close to the first point, keeping the first point in place.
      while (prevPt.distanceTo(thisPt) <= cornerRadius) {
        postNextOffset += 3;
        if (postNextOffset == pointCount * 3) {
          if (prevPt.distanceTo(nextPt) > cornerRadius
              && nextPt.distanceTo(postNextPt) > cornerRadius) {
            builder.addPoint(nextPt);
          }
          builder.addPoint(postNextPt);
          return builder.build();
        }
        thisPt.copyFrom(nextPt);
        nextPt.copyFrom(postNextPt);
        postNextPt.set(coords[postNextOffset], coords[postNextOffset + 1], 0);
      }
    }

    for (int coordsIndex = postNextOffset; coordsIndex < pointCount * 3; coordsIndex += 3) {
      // Get next point
      postNextPt.set(coords[coordsIndex], coords[coordsIndex + 1], 0);
      if (modifyFirst) {
        if (coordsIndex == (finalIndex - 1) * 3) {
          postNextPt.copyFrom(first);
        } else if (coordsIndex == finalIndex * 3) {
          continue;
        }
      }
      float distance = thisPt.distanceTo(nextPt);
      if (distance >  cornerRadius) {
        // In a closed ring the first kept point is held back in first and added at the end, after
        // any merge across the wrap.
        if (closed && coordsIndex == postNextOffset) {
          first.copyFrom(thisPt);
        } else {
          builder.addPoint(thisPt);
        }
        rotatePoints(prevPt, thisPt, nextPt, postNextPt);
      } else {
        double preLen = prevPt.distanceTo(thisPt) + distance;
        double postLen = nextPt.distanceTo(postNextPt) + distance;
        // Weighted mean, e.g. preLen 3 and postLen 1 give a point three quarters of the way toward
        // thisPt.
        int x = (int) Math.round((preLen * thisPt.x + postLen * nextPt.x) / (preLen + postLen));
        int y = (int) Math.round((preLen * thisPt.y + postLen * nextPt.y) / (postLen + preLen));
        // Save as next point, we need to process.
        thisPt.set(x, y, 0);
        // Don't need to save nextPt, as we altered this.
        nextPt.copyFrom(postNextPt);
      }
    }
    if (closed || thisPt.distanceTo(nextPt) > cornerRadius) {
      builder.addPoint(thisPt);
    }
    if (closed) {
      // Close ring.
      builder.addPoint(builder.getVertex(0));
    } else {
      // Ensure last point is added;
      builder.addPoint(nextPt);
    }

    // Check to see if our simplification actually simplified anything.
    if (builder.size() != pointCount) {
      return builder.build();
    } else {
      return this;
    }
  }

  /** Shifts each point into the previous one's place; postNext itself is left unchanged. */
  private void rotatePoints(Point prev, Point pivot, Point next, Point postNext) {
    prev.copyFrom(pivot);
    pivot.copyFrom(next);
    next.copyFrom(postNext);
  }

  /**
   * Returns the heading of this ring as a mean of its segments. If no heading can be determined,
   * the undefined angle -536870912 will be returned.
   */
  public int meanHeading() {
    int pointCount = coords.length / 3;
    if (pointCount == 0) {
      // -536870912 is the value this class uses for an undefined angle.
      return -536870912;
    }
    AngleInterval meanAngle = AngleInterval.empty();
    Point first = new Point();
    // Each vertex is projected and only its projected x is used as the angle.
    getVertex(0).projectInto(first);
    for (int ptIndex = 1; ptIndex < pointCount; ptIndex++) {
      Point second = new Point(first);
      getVertex(ptIndex).projectInto(first);
      AngleInterval angle = AngleInterval.fromPointPair(
          AngleInterval.toRadians(Angle.normalize(second.x)),
          AngleInterval.toRadians(Angle.normalize(first.x)));
      meanAngle = meanAngle.union(angle);
    }
    if (meanAngle.isEmpty()) {
      return -536870912;
    }
    // The undefined angle in radians, with -PI mapped to PI.
    double undefinedAngle = AngleInterval.toRadians(-536870912);
    // Maps -PI to PI so the containment test below uses the interval's own convention for the
    // endpoint.
    if (undefinedAngle == -Math.PI) {
      undefinedAngle = Math.PI;
    }
    if (meanAngle.contains(undefinedAngle)) {
      return Angle.normalize(
          (int) (meanAngle.getCenter().radians() / (Math.PI) * 5.36870912E08));
    } else {
      return -536870912;
    }
  }

  /**
   * Returns a x-unwrapped ring, using the given reference x as an approximation for the ring's
   * coordinates (thus, the returned ring may contain values outside of the valid range). If the
   * reference x is undefined (-536870912) or no point had to be moved, this ring is returned.
   */
  public Ring unwrapX(int refX) {
    if (refX != -536870912) {
      boolean unwrapNegative = refX < 0;
      int pointCount = coords.length / 3;
      boolean modified = false;
      Builder builder = new Builder(pointCount);
      Point pt = new Point();
      for (int i = 0; i < pointCount; ++i) {
        readVertex(i, pt);
        if (unwrapNegative) {
          if (pt.x < refX) {
            modified = true;
            // Shifts by 1 << 30, the x period, so each point ends up on the reference side.
            pt.x += 1 << 30;
          }
        } else {
          if (pt.x > refX) {
            modified = true;
            pt.x -= 1 << 30;
          }
        }
        // addPoint drops consecutive duplicates that shifting may create.
        builder.addPoint(pt);
      }
      if (modified) {
        return builder.build();
      }
    }
    return this;
  }

  /**
   * Returns the bearing of the i'th segment of this ring.
   */
  public float segmentBearing(int i) {
    int coordOffset = i * 3;
    // Reads vertex i + 1, so i must be below vertexCount() - 1.
    int deltaX = coords[coordOffset + 3] - coords[coordOffset];
    int deltaY = coords[coordOffset + 3 + 1] - coords[coordOffset + 1];
    return GeometryUtil.bearingOf(deltaX, deltaY);
  }

  /**
   * Returns a reversed order copy of this ring.
   */
  public Ring reverse() {
    int[] newCoords = new int[coords.length];
    for (int i = 0; i < coords.length; i += 3) {
      newCoords[i] = coords[coords.length - i - 3];
      newCoords[i + 1] = coords[coords.length - i - 2];
      newCoords[i + 2] = coords[coords.length - i - 1];
    }
    return new Ring(newCoords);
  }

  /**
   * Returns a translated copy of this ring.
   */
  public Ring translate(Point translation) {
    int[] newCoords = new int[coords.length];
    for (int i = 0; i < coords.length; i += 3) {
      // Int addition may overflow and wrap for large translations.
      newCoords[i] = coords[i] + translation.x;
      newCoords[i + 1] = coords[i + 1] + translation.y;
      newCoords[i + 2] = coords[i + 2] + translation.z;
    }
    return new Ring(newCoords);
  }

  /**
   * Returns an estimate of the memory used by this ring, in bytes.
   */
  public int estimateSize() {
    // 4 bytes per int plus a fixed overhead figure.
    return coords.length * 4 + 160;
  }
}
