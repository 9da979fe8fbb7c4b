/*
 * Renders a filled area made of one or more rings as a triangle mesh in pass 0, then draws one
 * TileBatch per ring. onCameraChange and draw call rebuildTiles, which copies and simplifies the
 * rings that meet the enlarged camera bounds into pendingTiles and starts a VerifyTask thread.
 * That task triangulates them with TileVerifier and publishes the latest result, sets dirty and
 * requests a render. draw then rebuilds the buffers, writing one mesh copy per set tile flag.
 * listLock guards pendingTiles, verification, verifying, verifyGeneration, dirty and listener;
 * stateLock guards color and needsRefresh.
 */
package com.google.android.m4b.maps.render;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import com.google.android.m4b.maps.tessellation.TileErrors;
import com.google.android.m4b.maps.tessellation.TileVerifier;
import com.google.android.m4b.maps.tessellation.VerificationResult;
import com.google.android.m4b.maps.bs.MapCamera;
import com.google.android.m4b.maps.bt.FrameClock;
import com.google.android.m4b.maps.bt.GlUtil;
import com.google.android.m4b.maps.buffers.IndexBuffer;
import com.google.android.m4b.maps.buffers.VertexBuffer2;
import com.google.android.m4b.maps.geometry.BoundingBox;
import com.google.android.m4b.maps.geometry.Point;
import com.google.android.m4b.maps.geometry.Ring;

public final class AreaOverlay extends Layer {
  /**
   * Offsets of plus and minus 2^30 along x; computeTileFlags tests camera bounds shifted by them,
   * and draw places mesh copies at them.
   */
  private static final Point POS_EDGE = new Point(1 << 30, 0);
  private static final Point NEG_EDGE = new Point(-1 << 30, 0);
  
  private int color;
  private boolean initialized = false;
  private int alpha;
  /**
   * Taken from the first unwrapped ring only; every flag test in computeTileFlags compares against
   * these bounds.
   */
  private final BoundingBox tileBounds;
  /**
   * Enlarged camera bounds from the last rebuild; null until the first one, which forces a
   * rebuild.
   */
  private BoundingBox cachedBounds;
  /**
   * Simplified copies of tiles, filled only while the camera bounds meet the rings at some shift,
   * otherwise empty; VerifyTask reads a snapshot of it.
   */
  private final List<Ring> pendingTiles = new ArrayList<Ring>();
  private final List<Ring> tiles = new ArrayList<Ring>();
  private final List<TileBatch> batches;
  private final Object listLock = new Object();
  private VerificationResult verification = VerificationResult.empty();
  private boolean verifying = false;
  /**
   * Incremented on each rebuild; a VerifyTask publishes its result only if its generation still
   * equals this.
   */
  private int verifyGeneration;
  /**
   * Set by setColor on a change from transparent to visible, then read and cleared once by
   * onCameraChange or draw to force a rebuild.
   */
  private boolean needsRefresh;
  private final Object stateLock = new Object();

  private VertexBuffer2 vertexBuffer;
  private IndexBuffer indexBuffer;
  private float lastScale;

  public AreaOverlay(Ring tile, List<Ring> additionalTiles, int baseZoom, int alpha, 
      int color, boolean visible) {
    // All rings are unwrapped around the first ring's meanHeading so they share one x range.
    int expectedCenterLon = tile.meanHeading();
    tiles.add(tile.unwrapX(expectedCenterLon));
    for (Ring ring : additionalTiles) {
      tiles.add(ring.unwrapX(expectedCenterLon));
    }
    tileBounds = tiles.get(0).getBounds();
    this.baseZoom = baseZoom;
    this.alpha = alpha;
    batches = new ArrayList<TileBatch>();
    for (Ring t : tiles) {
      // Each ring also gets its own TileBatch; setAlpha and setBaseZoom keep these batches in
      // step.
      TileBatch tb = new TileBatch(t, this.baseZoom, this.alpha, true);
      batches.add(tb);
    }
    this.color = color;
    // Nothing resets this flag, so rebuildTiles always passes true to computeZoomScale.
    initialized = true;

    verification = VerificationResult.empty();
  }

  private int baseZoom;

  @Override
  public final RenderType getRenderType() {
    return RenderType.UNUSED;
  }

  private RenderListener listener;
  @Override
  public final void setListener(FrameClock clock, RenderListener listener) {
    synchronized (listLock) {
      this.listener = listener;
    }
  }

  @Override
  public final boolean onCameraChange(MapCamera camera, FrameClock clock) {
    // A transparent color skips the rebuild, but the batches below still receive the camera
    // change.
    if (isVisible()) {
      boolean updateTilesImmediately = false;
      synchronized (stateLock) {
        // Reading and clearing under one lock makes each refresh request be consumed exactly once.
        updateTilesImmediately = needsRefresh;
        needsRefresh = false;
      }
      rebuildTiles(camera, updateTilesImmediately);
    }
    synchronized (batches) {
      for (TileBatch tb : batches) {
        tb.onCameraChange(camera, clock);
      }
    }
    return true;
  }

  /**
   * Rebuilds when forced, when there are no cached bounds, when the camera bounds switch between
   * meeting and missing the rings, or when scale falls below half of lastScale. Without a rebuild,
   * a scale outside lastScale/2 to lastScale*2 still re-simplifies the current pendingTiles and
   * restarts verification.
   */
  private final void rebuildTiles(MapCamera camera, boolean updateTilesImmediately) {
    boolean rebuild = updateTilesImmediately;
    if (!updateTilesImmediately) {
      if (cachedBounds != null) {
        byte oldFlags = computeTileFlags(tileBounds, cachedBounds);
        byte newFlags = computeTileFlags(
            tileBounds, AreaOverlay.computeBounds(camera));
        // Only a switch between zero and nonzero flags counts here; a change such as 1 to 5 leaves
        // the pending rings alone and is handled by needsRebuild in draw.
        rebuild = ((oldFlags == 0) != (newFlags == 0));
      } else {
        rebuild = true;
      }
      rebuild |= (camera.getScale() < (lastScale / 2));
    }
    BoundingBox cameraBounds;
    if (rebuild) {
      cameraBounds =
          computeBounds(camera);
      synchronized (listLock) {
        pendingTiles.clear();
        // If the bounds miss the rings at every shift, pendingTiles stays empty and verification
        // runs on an empty list.
        if (computeTileFlags(tileBounds, cameraBounds) != 0) {
          pendingTiles.addAll(tiles);
        }
        cachedBounds = cameraBounds;
      }
    }
    // With lastScale 10, a scale of 15 and no rebuild returns here, while a scale of 25 goes on to
    // re-simplify.
    if (!rebuild && 
        (camera.getScale() <= lastScale * 2) &&
        (camera.getScale() >= lastScale / 2)) {
      return;
    }
    List<Ring> localPending;
    synchronized (listLock) {
      localPending = new ArrayList<Ring>(pendingTiles);
    }
    int zoom = (int) camera.getZoom();
    // With zoom 10 this is computeZoomScale(11, true) = (1 << 19) / 256 / 2 = 1024, used as the
    // simplify tolerance.
    int scale = computeZoomScale(zoom + 1, initialized);
    int numPending = localPending.size();
    for (int i = 0; i < numPending; ++i) {
      float pixelFactor = scale;
      // Simplification runs on a snapshot outside listLock; the result replaces pendingTiles
      // afterwards.
      localPending.set(i, localPending.get(i).simplify(pixelFactor));
    }
    synchronized (listLock) {
      pendingTiles.clear();
      pendingTiles.addAll(localPending);
    }

    // lastScale moves only when work got past the early return, so small scale drifts accumulate
    // until they pass the factor of two.
    lastScale = camera.getScale();

    int generation;
    synchronized (listLock) {
      verifying = true;
      // The generation is taken under the same lock VerifyTask uses to compare it, so a later
      // rebuild makes earlier tasks stale.
      generation = ++verifyGeneration;
    }
    // Each rebuild starts a new thread; only the VerifyTask of the latest rebuild sets the
    // verification that is drawn.
    Thread t = new Thread(new VerifyTask(generation));
    t.start();
  }

  @Override
  public final void releaseResources(FrameClock clock) {
    releaseBuffers(clock);
  }

  @Override
  public final void releaseBuffers(FrameClock clock) {
    // Both buffers are assigned together in draw, so the vertex buffer alone decides whether
    // anything is held.
    if (vertexBuffer != null) {
      vertexBuffer.release(clock);
      indexBuffer.release(clock);
    }
  }

  @Override
  public final void draw(FrameClock clock, MapCamera camera, RenderState state) {
    if (state.getPass() == 0) {
      if (isVisible()) {
        boolean updateTilesImmediately = false;
        synchronized (stateLock) {
          updateTilesImmediately = needsRefresh;
          needsRefresh = false;
        }
        // The first draw, or a pending refresh, triggers a rebuild even when no camera change has
        // arrived.
        if (cachedBounds == null || updateTilesImmediately) {
          rebuildTiles(camera, updateTilesImmediately);
        }

        // needsRebuild also consumes dirty, so each published verification causes one buffer
        // rebuild.
        if (needsRebuild(camera)) {
          BoundingBox cameraBounds = computeBounds(camera);

          VerificationResult localVerification = null;
          synchronized (listLock) {
            localVerification = verification;
          }
          byte tileFlags = computeTileFlags(tileBounds, cameraBounds);
          boolean first = (tileFlags & 1) != 0;
          boolean second = (tileFlags & 2) != 0;
          boolean third = (tileFlags & 4) != 0;

          int indexOffset = 0;
          // One mesh copy per set flag; flags 5 give two copies, so the buffers hold 2 *
          // vertexesPerTile vertices and 2 * indexesPerTile indices.
          int tileCount = (first ? 1 : 0) + (second ? 1 : 0) + (third ? 1 : 0);
          int vertexesPerTile = localVerification.getVertexCount();
          int totalVertexes = tileCount * vertexesPerTile;
          int indexesPerTile = localVerification.getTriangleCount() * 3;
          int totalIndexes = tileCount * indexesPerTile;
          
          VertexBuffer2 localVertexBuffer = new VertexBuffer2(totalVertexes);
          IndexBuffer localIndexBuffer =  new IndexBuffer(totalIndexes);
          Point cameraMin = cameraBounds.getMin();
          int cameraWidth = cameraBounds.getWidth();
          if (first) {
            // indexOffset counts copies already written, and each later copy's indices are based
            // at indexOffset * vertexesPerTile vertices, so copies do not share vertices.
            TileVerifier.writeIndices(localVerification, localIndexBuffer, indexOffset);
            // Vertices are written relative to cameraMin and cameraWidth, which
            // applyBoundsTransform later undoes using builtBounds.
            TileVerifier.writeVertices(localVerification, localVertexBuffer, cameraMin, cameraWidth);
            ++indexOffset;
          }
          if (second) {
            TileVerifier.writeIndices(localVerification, localIndexBuffer, indexOffset * vertexesPerTile);
            // Flag 2 comes from the camera bounds shifted by -2^30, so this copy is written
            // relative to cameraMin plus NEG_EDGE.
            TileVerifier.writeVertices(localVerification, localVertexBuffer, cameraMin.add(NEG_EDGE), cameraWidth);
            ++indexOffset;
          }
          if (third) {
            TileVerifier.writeIndices(localVerification, localIndexBuffer, indexOffset * vertexesPerTile);
            TileVerifier.writeVertices(localVerification, localVertexBuffer, cameraMin.add(POS_EDGE), cameraWidth);
          }

          // Old buffers are released before the new ones replace them, so GL resources are not
          // orphaned.
          releaseBuffers(clock);
          vertexBuffer = localVertexBuffer;
          indexBuffer = localIndexBuffer;
          // builtBounds, scaleAtBuild and cachedFlags record what the mesh was built for;
          // needsRebuild compares against them.
          builtBounds = new BoundingBox(cameraBounds.getMin(), cameraBounds.getMax());
          scaleAtBuild = camera.getScale();
          cachedFlags = tileFlags;
        }
        GL10 gl = clock.getGl();
        gl.glPushMatrix();
        if (vertexBuffer != null && vertexBuffer.getVertexCount() > 0) {
          GL10 fillGl = clock.getGl();
          ViewportUtil.applyBoundsTransform(clock, camera, 
              builtBounds.getMin(), builtBounds.getWidth());
          // Source color weight one, so the color passed to GlUtil.setColor is blended as
          // premultiplied alpha.
          fillGl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
          vertexBuffer.bind(clock);
          synchronized (stateLock) {
            GlUtil.setColor(fillGl, color);
          }
          indexBuffer.draw(clock, GL10.GL_TRIANGLES);
        }
        gl.glPopMatrix();
      }
      // Each TileBatch is drawn inside its own beginDraw and endDraw pair, and a final beginDraw
      // reopens one after the loop.
      clock.endDraw();
      synchronized (batches) {
        for (TileBatch tb : batches) {
          clock.beginDraw();
          tb.draw(clock, camera, state);
          clock.endDraw();
        }
      }
      clock.beginDraw();
    }
  }

  @Override
  public final boolean isReady() {
    // Ready only when every batch is ready, no verification is running, and no published result is
    // waiting for draw.
    for (TileBatch tb : batches) {
      if (!tb.isReady()) {
        return false;
      }
    }
    synchronized (listLock) {
      return !verifying && !dirty;
    }
  }
  
  private static boolean isTransparent(int color) {
    return Color.alpha(color) == 0;
  }

  private boolean dirty;
  private byte cachedFlags;
  private BoundingBox builtBounds;
  private float scaleAtBuild;

  /**
   * Returns true once per published result through dirty; otherwise when the flags differ from
   * cachedFlags or scale leaves a 1.25 band. With scaleAtBuild 8, scales above 10 or below 6.4
   * rebuild.
   */
  private final boolean needsRebuild(MapCamera camera) {
    synchronized (listLock) {
      if (dirty) {
        dirty = false;
        return true;
      }
    }
    boolean change = false;
    float newScale = camera.getScale();
    byte newFlags = computeTileFlags(tileBounds, 
        computeBounds(camera));
    change = cachedFlags != newFlags;
    boolean scaleChange =
        newScale > scaleAtBuild * 1.25f ||
        newScale < scaleAtBuild / 1.25f;
    return change || scaleChange;
  }

  private final boolean isVisible() {
    synchronized (stateLock) {
      return !isTransparent(color);
    }
  }

  // Bit 1: the camera bounds hit the tiles; bit 4 and bit 2: they hit them
  // once shifted by +2^30 or by -2^30 along x.
  private static byte computeTileFlags(BoundingBox areaBounds, BoundingBox cameraBounds) {
    byte flags = 0;
    if (cameraBounds.intersects(areaBounds)) {
      flags |= 1;
    }
    // Flags 5, for example, mean both the unshifted camera bounds and the bounds shifted by +2^30
    // meet the area.
    Point delta = POS_EDGE;
    BoundingBox plusShifted = new BoundingBox(
        cameraBounds.getMin().add(delta),
        cameraBounds.getMax().add(delta));
    if (plusShifted.intersects(areaBounds)) {
      flags |= 4;
    }
    BoundingBox minusShifted = new BoundingBox(
        cameraBounds.getMin().subtract(delta),
        cameraBounds.getMax().subtract(delta));
    if (minusShifted.intersects(areaBounds)) {
      flags |= 2;
    }
    return flags;
  }

  private static BoundingBox computeBounds(MapCamera camera) {
    Point min, max;
    BoundingBox boundingBox = camera.getVisibleRegion().getBounds();
    int cameraWidth = boundingBox.getWidth();
    int cameraHeight = boundingBox.getHeight();
    // Past the size threshold in either dimension, a fixed box 2^30 wide and tall is used, centred
    // on the camera's x with y from -2^29 to 2^29 - 1.
    if (cameraWidth > 119304647 || cameraHeight > 119304647) {
      min = new Point(boundingBox.getCenter().getX() - (1 << 29), -(1 << 29));
      max = new Point(
          boundingBox.getCenter().getX() + (1 << 29) - 1, (1 << 29) - 1);
    } else {
      // Otherwise the box grows by four times its size on each side; a width of 1000 extends 4000
      // to the left and right, giving 9000 in all.
      Point offset = new Point(cameraWidth * 4, cameraHeight * 4);
      max = boundingBox.getMax().add(offset);
      min = boundingBox.getMin().subtract(offset);
    }
    return new BoundingBox(min, max);
  }
  
  /**
   * The first branch gives four times the second; at zoom 11 they are (2 << 19) / 256 = 4096 and
   * (1 << 19) / 256 / 2 = 1024.
   */
  static int computeZoomScale(int zoom, boolean debugMode) {
    if (!debugMode) {
      return (2 << (30 - zoom)) / 256;
    } else {
      return (1 << (30 - zoom)) / 256 / 2;
    }
  }

  public final void setAlpha(int alpha) {
    this.alpha = alpha;
    // The batches lock also guards the loops in onCameraChange and draw, so they never iterate
    // while alphas are being changed.
    synchronized (batches) {
      for (TileBatch tb : batches) {
        tb.setAlpha(alpha);
      }
    }
  }

  private final class VerifyTask implements Runnable {
    private final int generation;

    VerifyTask(int generation) {
      this.generation = generation;
    }

    @Override
    public void run() {
      List<Ring> localTiles = null;
      VerificationResult result = null;
      synchronized (listLock) {
        localTiles = new ArrayList<Ring>(pendingTiles);
      }
      try {
        // The first attempt triangulates the simplified pendingTiles snapshot.
        result = TileVerifier.verify(localTiles, TileVerifier.VerificationMode.AREA_VERIFICATION);
      } catch (TileErrors.VerificationException ev) {
        try {
          // On failure, the unsimplified rings are retried in the with-reason mode if their total
          // vertex count is below 2000; otherwise, or if that fails too, the result is empty.
          localTiles = new ArrayList<Ring>(tiles);
          int count = 0;
          for (Ring t : localTiles) {
            count += t.vertexCount();
          }
          if (count < 2000) {
            result = TileVerifier.verify(localTiles, 
                TileVerifier.VerificationMode.AREA_VERIFICATION_WITH_REASON);
          } else {
            result = VerificationResult.empty();
          }
        } catch (TileErrors.VerificationException eWithreason) {
          result = VerificationResult.empty();
        }
      }
      synchronized (listLock) {
        // A stale task discards its result, and verifying stays true until the latest task
        // publishes.
        if (generation != verifyGeneration) {
          return;
        }
        AreaOverlay.this.verification = result;
        dirty = true;
        verifying = false;
        if (listener != null) {
          // A render request makes draw run and pick up the new verification through dirty.
          listener.requestRender(true, false);
        }
      }
    }
  }

  public final void setColor(int color) {
    synchronized (stateLock) {
      boolean wasInvisible = isTransparent(this.color);
      boolean nowVisible = !isTransparent(color);
      // Only a change from transparent to visible clears the verification and forces a rebuild,
      // because rebuildTiles is skipped while the color is transparent.
      if (wasInvisible && nowVisible) {
        synchronized (listLock) {
          verification = VerificationResult.empty();
          dirty = true;
        }
        needsRefresh = true;
      }
      this.color = color;
    }
  }

  public final void setBaseZoom(int baseZoom) {
    this.baseZoom = baseZoom;
    // Held under the batches lock, like setAlpha, so draw and camera changes see each batch with
    // one consistent base zoom.
    synchronized (batches) {
      for (TileBatch tb : batches) {
        tb.setBaseZoom(baseZoom);
      }
    }
  }
}
