/*
 * Decides which map labels are shown by keeping two label tables that swap roles on each pass: the
 * current table and the one built by the previous pass. startLabeling records the camera, scene,
 * feature sources and per-key blocking regions, carries over previous labels that still fit, and
 * then runs a placement loop bounded by a deadline. updateLabels resumes that loop on later calls
 * while hasPendingWork reports unfinished work. Each label is tested against the style regions and
 * against overlapping labels, and may evict weaker ones; a budget derived from the viewport area
 * caps how many visible labels are kept. primaryIndex tracks the weakest visible label, which is
 * the first one evicted once the budget overflows.
 */
package com.google.android.m4b.maps.labeling;

import android.content.res.Resources;
import android.graphics.Bitmap;

import com.google.android.m4b.maps.source.SourceKey;
import com.google.android.m4b.maps.time.Clock;
import com.google.android.m4b.maps.tiles.TileProvider;
import com.google.android.m4b.maps.bs.MapCamera;
import com.google.android.m4b.maps.bt.FrameClock;
import com.google.android.m4b.maps.bt.GlTexture;
import com.google.android.m4b.maps.labels.IconLabel;
import com.google.android.m4b.maps.labels.Label;
import com.google.android.m4b.maps.labels.LabelFactory;
import com.google.android.m4b.maps.geometry.Attributes;
import com.google.android.m4b.maps.geometry.Bounded;
import com.google.android.m4b.maps.geometry.BoundingBox;
import com.google.android.m4b.maps.geometry.Feature;
import com.google.android.m4b.maps.geometry.FeatureKind;
import com.google.android.m4b.maps.geometry.LabelScene;
import com.google.android.m4b.maps.geometry.LabelSnapshot;
import com.google.android.m4b.maps.geometry.LabelText;
import com.google.android.m4b.maps.geometry.LineFeature;
import com.google.android.m4b.maps.geometry.Point;
import com.google.android.m4b.maps.geometry.PointFeature;
import com.google.android.m4b.maps.geometry.PolygonFeature;
import com.google.android.m4b.maps.geometry.Ring;
import com.google.android.m4b.maps.geometry.RingIndex;
import com.google.android.m4b.maps.geometry.Shape;
import com.google.android.m4b.maps.geometry.ShapeVisitor;
import com.google.android.m4b.maps.render.PendingFeatureIterator;
import com.google.android.m4b.maps.render.ScaleMetrics;
import com.google.android.m4b.maps.render.ZoomStyles;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class LabelPlacer
{
  /**
   * Shared key that, in styleByKey, holds the union of all regions; getStyle also falls back to it
   * for null or unknown keys.
   */
  private static LabelKey defaultKey = new LabelKey();

  /**
   * Maps a label id to its slot in labels, so tryPlace can find a same-id label; it is cleared on
   * each table swap and kept in step by addLabel and removeLabel.
   */
  private final Map<String, Integer> labelIndexByKey = new HashMap<>();
  /**
   * Reusable buffer for one group of pending features with equal sort key; pendingIterator walks
   * it.
   */
  private final List<PendingFeature> pendingFeatures = new ArrayList<>();
  private final Comparator<PendingFeature> priorityComparator = new PriorityComparator();
  /**
   * Blocking region per key, rebuilt by each startLabeling; it stays empty when no regions are
   * given.
   */
  private final Map<LabelKey, Bounded> styleByKey = new HashMap<>();
  private final ScaleMetrics scaleMetrics;
  private final FrameClock clock;
  private final GlTexture.Pool<Bitmap> bitmapPool;
  private final TileProvider tileProvider;
  private final Clock timeSource;
  private final boolean strict;
  /**
   * Non-null while a sorted group is only partly processed, so a run that hits its deadline
   * resumes mid-group on the next call.
   */
  private Iterator<PendingFeature> pendingIterator;
  /**
   * Features that are placed as sticky, ahead of the pending features, until the budget is
   * reached.
   */
  private Iterator<Feature> featureSource;
  private PendingFeatureIterator featureIterator;
  private LabelScene scene;
  private RingIndex ringIndex;
  private MapCamera camera;
  private float zoomLevel;
  /**
   * Labels whose area is below this value do not count as visible; startLabeling sets it to scale
   * squared times 200.
   */
  private float areaThreshold;
  /**
   * Current table. Removed labels leave null slots rather than shifting, so the indices held in
   * labelIndexByKey and primaryIndex stay valid.
   */
  private ArrayList<Label> labels;
  /**
   * Table from the previous pass; it is consumed and then cleared before the placement loop runs.
   */
  private ArrayList<Label> previousLabels;
  private int tileZoom;
  /**
   * Counts only the labels that pass isVisible; this count is compared against labelBudget.
   */
  private int labelCount;
  /**
   * Slot of the visible label with the lowest rank, or -1 when there is none.
   */
  private int primaryIndex;
  private int previousPrimaryIndex;
  /**
   * Set by placeLabels so the next updateLabels re-checks visibility and style for carried-over
   * labels.
   */
  private boolean zoomPending;
  private boolean placementDirty;
  private boolean pendingWork;
  private boolean belowMaxZoom;
  private Set<LabelKey> scopeKeys;
  /**
   * Volatile, so a write on one thread is seen by a later read on another.
   */
  private volatile LabelConfig config;
  /**
   * Upper bound on visible labels, recomputed from the viewport area in startLabeling.
   */
  private int labelBudget;
  private volatile boolean dirty;

  /**
   * Uses the default clock and non-strict mode, in which a failing placement run is swallowed.
   */
  public LabelPlacer(LabelConfig config, FrameClock clock, Resources resources, TileProvider tileProvider)
  {
    this(config, clock, resources, tileProvider, Clock.DEFAULT, false);
  }

  private LabelPlacer(LabelConfig config, FrameClock clock, Resources resources, TileProvider tileProvider, Clock timeSource, boolean strict)
  {
    this.scaleMetrics = new ScaleMetrics(resources.getDisplayMetrics().density);
    this.config = config;
    this.clock = clock;
    // Bitmap pool is created with 16 as its constructor argument; setZooming and reset clear it.
    this.bitmapPool = new GlTexture.Pool<>(16);
    this.labels = new ArrayList<>();
    // -1 marks that no primary label exists yet; previousPrimaryIndex uses the same marker.
    this.primaryIndex = -1;
    this.previousLabels = new ArrayList<>();
    this.previousPrimaryIndex = -1;
    this.tileProvider = tileProvider;
    this.timeSource = timeSource;
    this.strict = false;
  }

  /**
   * Releases every non-null label in the current table but leaves the slots in place, then clears
   * the cached metrics and bitmaps.
   */
  public final void reset()
  {
    for (int i = 0; i < this.labels.size(); i++)
    {
      if (this.labels.get(i) != null)
        this.labels.get(i).release(this.clock);
    }
    this.scaleMetrics.reset();
    this.bitmapPool.clear();
  }

  /**
   * Makes the next prepareTables release and empty the current table, so no label survives into
   * the next pass.
   */
  public final void invalidate()
  {
    this.dirty = true;
  }

  /**
   * Compares by reference, so only a different instance marks the tables dirty.
   */
  public final void setConfig(LabelConfig config)
  {
    if (config != this.config)
    {
      this.config = config;
      this.dirty = true;
    }
  }

  /**
   * While zooming, cached scale metrics and bitmaps are dropped; when zooming ends, the metrics
   * are settled instead.
   */
  public final void setZooming(boolean zooming)
  {
    if (zooming)
    {
      this.scaleMetrics.reset();
      this.bitmapPool.clear();
    }
    else
    {
      this.scaleMetrics.settle();
    }
  }

  /**
   * Swaps the tables and keeps each previous label whose prepare succeeds and whose shape bounds
   * lie inside the snapshot; it releases the rest.
   */
  public final void placeLabels(LabelScene labelScene)
  {
    prepareTables();
    LabelSnapshot snapshot = labelScene.getSnapshot();
    int count = this.previousLabels.size();
    for (int j = 0; j < count; j++)
    {
      Label label = this.previousLabels.get(j);
      if (label != null)
        if ((label.prepare(this.camera, this.clock)) && (snapshot.containsBounds(label.getShape().getBounds())))
          addLabel(label);
        else
          label.release(this.clock);
    }
    this.previousLabels.clear();
    this.previousPrimaryIndex = -1;
    this.placementDirty = true;
    // Together with placementDirty, this makes the next updateLabels re-filter these labels before
    // it resumes placement.
    this.zoomPending = true;
    this.pendingWork = false;
  }

  /**
   * Such points are kept or created past their maximum zoom, because their tile is still the one
   * being drawn below the style's maximum zoom.
   */
  private boolean isZoomBlocked(PointFeature feature)
  {
    return (feature.getLayer().getZoom() == this.tileZoom) && (this.belowMaxZoom);
  }

  /**
   * Affects only the labels in the current table; previousLabels is left untouched.
   */
  public final void setAlpha(int alpha)
  {
    if (this.labels != null)
    {
      Iterator<Label> iterator = this.labels.iterator();
      while (iterator.hasNext())
      {
        Label label = iterator.next();
        if (label != null)
          label.setAlpha(alpha);
      }
    }
  }

  public final void startLabeling(MapCamera camera, LabelScene labelScene, int tileZoom, Iterator<Feature> featureSource, PendingFeatureIterator featureIterator, Set<SourceKey> discardedSources, Set<LabelKey> scopeKeys, Map<LabelKey, Bounded> regionsByKey, int paramInt2, FeatureKind featureKind)
  {
    // The placement loop may stop once Clock.now() reaches this value, 20 units after the start.
    long deadline = Clock.now() + 20L;
    this.camera = camera;
    this.featureSource = featureSource;
    this.featureIterator = featureIterator;
    this.scene = labelScene;
    this.tileZoom = tileZoom;
    this.scopeKeys = scopeKeys;
    // Used by findLargestRing to collect the rings related to a feature's ring.
    this.ringIndex = new RingIndex(labelScene.getRings());
    Map<LabelKey, Bounded> styles = this.styleByKey;
    styles.clear();
    if (!regionsByKey.isEmpty())
    {
      // Each key collects the regions of all other keys; the default key collects all of them.
      int keyCount = regionsByKey.size();
      ShapeVisitor allRegions = new ShapeVisitor(keyCount);
      styles.put(defaultKey, allRegions);
      Iterator<LabelKey> keyIterator = regionsByKey.keySet().iterator();
      while (keyIterator.hasNext())
        styles.put(keyIterator.next(), new ShapeVisitor(keyCount - 1));
      // For keys A and B, A ends up holding B's region, B holds A's region, and defaultKey holds
      // both, so a label is blocked only by other keys' regions.
      keyIterator = regionsByKey.keySet().iterator();
      while (keyIterator.hasNext())
      {
        LabelKey key = keyIterator.next();
        Bounded region = regionsByKey.get(key);
        Iterator<LabelKey> otherIterator = styles.keySet().iterator();
        while (otherIterator.hasNext())
        {
          LabelKey otherKey = otherIterator.next();
          if (!otherKey.equals(key))
            ((ShapeVisitor)styles.get(otherKey)).accumulate(region);
        }
      }
    }
    // The label budget grows with the visible area in scale-independent units.
    float scale = camera.getScale();
    float area = camera.getHeight() * camera.getWidth() / (scale * scale);
    // With area 100000 the budget is 0.00022 * 100000 = 22; with area 300000 it is 0.0001 * 100000
    // + 44 = 54. Both branches give 44 at 200000, so the budget is continuous.
    int budget = (int)(area > 200000.0F ? 0.0001F * (area - 200000.0F) + 44.0F : 0.00022F * area);
    if (budget != this.labelBudget)
    {
      this.labelBudget = budget;
      // Metrics capacity is kept at twice the budget.
      this.scaleMetrics.setCapacity(2 * this.labelBudget);
    }
    // At scale 2, labels under 800 area units stay in the table but are not counted as visible.
    this.areaThreshold = (this.camera.getScale() * this.camera.getScale() * 200.0F);
    // After the swap, previousLabels holds the last pass's labels and labels holds the table the
    // last pass left empty.
    prepareTables();
    this.pendingFeatures.clear();
    this.pendingIterator = null;
    int previousCount = this.previousLabels.size();
    // Collects previous labels that no longer fit as they are; their features are placed again
    // below and may land in a new position.
    ArrayList<Label> toReplace = new ArrayList<Label>(previousCount);
    this.zoomLevel = this.camera.getZoom();
    ZoomStyles zoomStyles = this.tileProvider.getStyles().getStyles(this.camera.getTileZoom(), featureKind);
    // Feeds isZoomBlocked and the line text size in placeFeature.
    this.belowMaxZoom = (this.tileZoom < zoomStyles.getMaxZoom());
    for (int m = 0; m < previousCount; m++)
    {
      Label label = this.previousLabels.get(m);
      if (label != null)
      {
        boolean keep;
        if (this.zoomLevel < label.getMinZoom())
        {
          keep = false;
        }
        else if (!isInScope(label.getKey()))
        {
          keep = false;
        }
        else
        {
          Feature feature = label.getFeature();
          // A label is dropped below its minimum zoom or when out of scope. It
          // is kept if it is a zoom-blocked point, has no positive maximum zoom, or the current
          // zoom is still below that maximum.
          keep = (((feature instanceof PointFeature)) && (isZoomBlocked((PointFeature)feature))) || (!(label.getMaxZoom() > 0.0F)) || (!(this.zoomLevel >= label.getMaxZoom()));
        }
        // Labels from sources listed in discardedSources are always discarded, even if they would
        // otherwise be kept.
        if ((discardedSources.contains(label.getFeature().getSource())) || (!keep))
        {
          label.release(this.clock);
        }
        else if ((label.prepare(this.camera, this.clock)) && ((this.config.useSceneBounds) ? this.scene.containsBounds(label.getShape().getBounds()) : label.isVisibleIn(this.scene)) && (!isBlockedByStyle(label)))
        {
          // A true result means the label lost to an overlapping label already placed.
          if (!displacesExisting(label))
            addLabel(label);
          else
            label.release(this.clock);
        }
        else
        {
          toReplace.add(label);
          label.release(this.clock);
        }
      }
    }
    int replaceCount = toReplace.size();
    for (int i = 0; i < replaceCount; i++)
    {
      Label replaced = toReplace.get(i);
      // Replacement placements pass false for visible, so setVisible is not called on them; they
      // keep their original key and sticky flag.
      placeFeature(replaced.getFeature(), replaced.getKey(), replaced.isSticky(), false);
    }
    // runLabeling throws if previousLabels is not empty, so it must be cleared before the loop
    // starts.
    this.previousLabels.clear();
    this.previousPrimaryIndex = -1;
    this.placementDirty = false;
    this.zoomPending = false;
    // True when the loop stopped at the deadline with work left.
    this.pendingWork = runLabelingSafely(deadline);
  }

  /**
   * If placeLabels ran since the last pass, its carried-over labels are first re-filtered
   * (visibility and style only when zoomPending) and checked for overlap; otherwise the call only
   * resumes the placement loop.
   */
  public final void updateLabels(int paramInt)
  {
    long deadline = 20L + Clock.now();
    if ((this.placementDirty) || (this.zoomPending))
    {
      // Captured before prepareTables, because a dirty state resets zoomPending.
      boolean wasZoomPending = this.zoomPending;
      prepareTables();
      int count = this.previousLabels.size();
      for (int j = 0; j < count; j++)
      {
        Label label = this.previousLabels.get(j);
        if (label != null)
          if ((!wasZoomPending) || ((label.isVisibleIn(this.scene)) && (!isBlockedByStyle(label))))
            if (!displacesExisting(label))
              addLabel(label);
            else
              label.release(this.clock);
          else
            label.release(this.clock);
      }
      this.previousLabels.clear();
      this.previousPrimaryIndex = -1;
      this.placementDirty = false;
      this.zoomPending = false;
    }
    this.pendingWork = runLabelingSafely(deadline);
  }

  public final boolean hasPendingWork()
  {
    return this.pendingWork;
  }

  // Point features sum both texts; line and polygon features take their widest text.
  static int getLabelExtent(Feature feature)
  {
    // Types 3, 4, 5 and any unlisted type give 0. A point whose texts measure 40 and 20 gives 60;
    // a line whose vertex texts measure 40 and 20 gives 40.
    int extent = 0;
    switch (feature.getType())
    {
    case 2:
    {
      LineFeature line = (LineFeature)feature;
      for (int n = 0; n < line.getVertexCount(); n++)
        extent = Math.max(extent, measureText(line.getVertex(n), line.getAttributes()));
      break;
    }
    case 3:
    case 4:
    case 5:
      break;
    case 7:
    {
      PointFeature point = (PointFeature)feature;
      int labelWidth = measureText(point.getLabelText(), point.getAttributes());
      int secondaryWidth = measureText(point.getSecondaryText(), point.getAttributes());
      extent = secondaryWidth + labelWidth;
      break;
    }
    case 8:
    case 11:
    {
      PolygonFeature polygon = (PolygonFeature)feature;
      for (int j = 0; j < polygon.getVertexCount(); j++)
        extent = Math.max(extent, measureText(polygon.getVertex(j), polygon.getAttributes()));
      break;
    }
    default:
      break;
    }
    return extent;
  }

  /**
   * Estimates text width without layout: each text run adds font size times character count, each
   * image run adds 8, and each offset is added. Run font takes precedence over the attribute font,
   * which takes precedence over 10; for example "Main" at size 12 plus an image gives 48 + 8 = 56.
   * Null text gives 0.
   */
  private static int measureText(LabelText text, Attributes attributes)
  {
    int width = 0;
    if (text != null)
    {
      int defaultSize = ((attributes != null) && (attributes.hasFont())) ? attributes.getFont().getSize() : 10;
      for (int k = 0; k < text.getRunCount(); k++)
      {
        LabelText.Run run = text.getRun(k);
        if (run.hasText())
        {
          int size = (run.hasStyle()) && (run.getStyle().hasFont()) ? run.getStyle().getFont().getSize() : defaultSize;
          width += size * run.getText().length();
        }
        if (run.hasImage())
        {
          width += 8;
        }
        if (run.hasOffset())
          width = (int)(width + run.getOffset());
      }
    }
    return width;
  }

  /**
   * Walks the current table and skips null slots; the size is fixed when the iterator is created.
   */
  public final NonNullIterator iterator()
  {
    return new NonNullIterator(this.labels);
  }

  /**
   * Caller must have emptied previousLabels first, since new labels are only checked against the
   * current table. The time check requires placedCount > 0, so every call places at least one
   * pending feature before it can stop at the deadline, and repeated calls always make progress.
   */
  private boolean runLabeling(long deadline)
  {
    boolean timedOut = false;
    if (this.previousLabels.size() > 0)
      throw new IllegalStateException("Cannot run labeler loop until all previous labels have either been copied into new label table or destroyed.");
    // Sticky features are placed before any pending feature and stop only when the budget is
    // reached, not at the deadline.
    if (this.featureSource != null)
    {
      while ((this.featureSource.hasNext()) && (this.labelCount < this.labelBudget))
        placeFeature(this.featureSource.next(), null, true, true);
    }
    int placedCount = 0;
    // Once the budget is full, work continues only while a group is open or the next feature's
    // sort key is not below the primary label's rank.
    while (((this.pendingIterator != null) || (this.featureIterator.hasNext())) && ((this.labelCount < this.labelBudget) || ((this.featureIterator.hasNext()) && (this.labels.get(this.primaryIndex).getRank() <= this.featureIterator.peek().getSortKey()))))
    {
      if ((placedCount > 0) && (Clock.now() >= deadline))
      {
        timedOut = true;
        break;
      }
      if (this.pendingIterator == null)
      {
        // Gather all pending features sharing the next sort key and order them by label extent.
        PendingFeature first = this.featureIterator.nextFeature();
        this.pendingFeatures.add(first);
        while ((this.featureIterator.hasNext()) && (this.featureIterator.peek().getSortKey() == first.getSortKey()))
        {
          PendingFeature next = this.featureIterator.nextFeature();
          this.pendingFeatures.add(next);
        }
        Collections.sort(this.pendingFeatures, this.priorityComparator);
        this.pendingIterator = this.pendingFeatures.listIterator();
      }
      while (this.pendingIterator.hasNext())
      {
        // Returning here leaves pendingIterator set, so the next call continues the same group.
        if ((placedCount > 0) && (Clock.now() >= deadline))
          return true;
        placedCount++;
        PendingFeature pending = this.pendingIterator.next();
        // With the budget full, a feature whose sort key does not exceed the weakest visible rank
        // ends the group; its remaining features are dropped when the buffer is cleared.
        if ((this.labelCount >= this.labelBudget) && (this.labels.get(this.primaryIndex).getRank() >= pending.getSortKey()))
          break;
        placeFeature(pending.getFeature(), pending.getKey(), false, true);
        // One placement can raise the count to budget + 1; evicting the primary, the weakest
        // visible label, brings it back to the budget.
        if (this.labelCount > this.labelBudget)
          removeLabel(this.primaryIndex);
      }
      this.pendingFeatures.clear();
      this.pendingIterator = null;
    }
    return timedOut;
  }

  /**
   * In strict mode exceptions propagate; otherwise a RuntimeException ends the run and reports no
   * pending work.
   */
  private boolean runLabelingSafely(long deadline)
  {
    boolean pending = false;
    if (this.strict)
      pending = runLabeling(deadline);
    else
      try
      {
        pending = runLabeling(deadline);
      }
      catch (RuntimeException ignored)
      {
      }
    return pending;
  }

  /**
   * Ignores keys that are out of scope. When visible is true, setVisible(true) is called only on
   * labels that tryPlace actually added.
   */
  private void placeFeature(Feature feature, LabelKey key, boolean sticky, boolean visible)
  {
    if (isInScope(key))
    {
      if ((feature instanceof LineFeature))
      {
        LineFeature line = (LineFeature)feature;
        Ring ring = line.getRing();
        BoundingBox bounds = ring.getBounds();
        if (this.scene.containsBounds(bounds))
        {
          Ring largest = findLargestRing(ring);
          // A line is labelled only if its largest ring is longer than 40 times pixel size times
          // scale; with pixel size 1 and scale 2 the perimeter must exceed 80.
          if ((largest != null) && (largest.perimeter() > this.camera.getPixelSize() * this.camera.getScale() * 40.0F))
            for (int k = 0; k < line.getVertexCount(); k++)
            {
              // One label per vertex text. An icon label is tried first using the points at 70%
              // and 30% along the ring, and a text label is built only if that returns null.
              Label label = IconLabel.create(line, k, key, largest.pointAtFraction(0.7F), largest.pointAtFraction(0.3F), sticky, this.config, this.camera, this.bitmapPool);
              if (label == null)
              {
                float size = this.config.baseSize;
                // At level 14.5 or below baseSize is used. At level 16 zoomedOutSize is used, plus
                // 1.5 when the tile is not below the style's maximum zoom.
                float levelsAbove = this.camera.getLevel() - 14.5F;
                if (levelsAbove > 0.0F)
                {
                  size = this.config.zoomedOutSize;
                  if (!this.belowMaxZoom)
                    size += levelsAbove;
                }
                float scaledSize = size * this.camera.getScale();
                int iconOffset = (this.config.offsetIcons) ? 10 : 0;
                label = LabelFactory.create(line, key, line.getVertex(k), largest, iconOffset, sticky, scaledSize, this.config.fadeMillis, this.config.anchor, this.camera, this.scaleMetrics, this.config.spacing);
              }
              if ((tryPlace(label)) && (visible))
                label.setVisible(true);
            }
        }
      }
      else if ((feature instanceof PolygonFeature))
      {
        PolygonFeature polygon = (PolygonFeature)feature;
        // Polygons with no vertices are skipped; only vertex 0 gets a label.
        if (polygon.getVertexCount() != 0)
        {
          Ring ring = polygon.getRing();
          BoundingBox bounds = ring.getBounds();
          if (this.scene.containsBounds(bounds))
          {
            Ring largest = findLargestRing(ring);
            Label label;
            if (largest != null)
            {
              float size = Label.sizeFor(polygon.getAttributes(), this.config.minSize, this.config.maxSize, this.config.sizeRamp, this.camera.getScale());
              label = LabelFactory.create(polygon, key, polygon.getVertex(0), largest, sticky, size, this.config.textSize, this.config.fadeMillis, this.camera, this.scaleMetrics, this.config.spacing);
            }
            else
            {
              // A null label makes tryPlace return false, so nothing is added.
              label = null;
            }
            if ((tryPlace(label)) && (visible))
              label.setVisible(true);
          }
        }
      }
      else if ((feature instanceof PointFeature))
      {
        PointFeature point = (PointFeature)feature;
        // Only the first anchor is tested against the scene and the style region.
        Point anchor = point.getAnchors()[0].getPoint();
        boolean placeable;
        if (this.scene.containsPoint(anchor))
        {
          Bounded style = getStyle(key);
          placeable = (style == null) || (!style.blocks(anchor));
        }
        else
        {
          placeable = false;
        }
        Label label;
        if (placeable)
        {
          // The point is dropped when the current zoom is below its minimum, or when a maximum
          // above -1 is reached, unless the point is zoom-blocked.
          if ((point.getMinZoom() > this.zoomLevel) || ((point.getMaxZoom() > -1.0F) && (point.getMaxZoom() <= this.zoomLevel) && (!isZoomBlocked(point))))
            label = null;
          else
            label = IconLabel.create(point, key, sticky, this.camera, this.bitmapPool, this.scaleMetrics, this.config);
        }
        else
        {
          label = null;
        }
        if ((tryPlace(label)) && (visible))
          label.setVisible(true);
      }
    }
  }

  /**
   * Returns the collected ring with the greatest perimeter, keeping the first one on ties; returns
   * null when the index finds no ring.
   */
  private Ring findLargestRing(Ring ring)
  {
    ArrayList<Ring> rings = new ArrayList<Ring>();
    this.ringIndex.collectRings(ring, rings);
    int count = rings.size();
    Ring largest;
    if (count == 0)
    {
      largest = null;
    }
    else if (count == 1)
    {
      largest = rings.get(0);
    }
    else
    {
      largest = rings.get(0);
      float maxPerimeter = largest.perimeter();
      for (int j = 1; j < count; j++)
      {
        float perimeter = rings.get(j).perimeter();
        if (perimeter > maxPerimeter)
        {
          largest = rings.get(j);
          maxPerimeter = perimeter;
        }
      }
    }
    return largest;
  }

  /**
   * Returns true only when the label was added. A blocked label is moved by advance to its next
   * candidate position until it fits or runs out of positions; every rejected label is released.
   * Each displacesExisting call may already have removed weaker labels even if a later overlap
   * blocks the candidate.
   */
  private boolean tryPlace(Label label)
  {
    boolean placed = false;
    if (label != null)
    {
      if (this.labelIndexByKey.containsKey(label.getId()))
      {
        int index = this.labelIndexByKey.get(label.getId()).intValue();
        Label existing = this.labels.get(index);
        // A label with the same id only gives way to a primary icon label replacing a non-primary one.
        if ((existing == null) || (!(((existing instanceof IconLabel)) && ((label instanceof IconLabel)) && (((IconLabel)label).isPrimary()) && (!((IconLabel)existing).isPrimary()))))
        {
          label.release(this.clock);
          return placed;
        }
        removeLabel(index);
      }
      // Prepare must run before the tests, since both of them read the label's shape.
      label.prepare(this.camera, this.clock);
      boolean blocked = (isBlockedByStyle(label)) || (displacesExisting(label));
      while ((blocked) && (label.advance(this.camera, this.clock)))
        blocked = (isBlockedByStyle(label)) || (displacesExisting(label));
      if (blocked)
      {
        label.release(this.clock);
      }
      else
      {
        addLabel(label);
        placed = true;
      }
    }
    return placed;
  }

  /**
   * Returns true when the candidate must yield, and removes each existing label it beats along the
   * way. Sticky beats non-sticky; with equal stickiness the candidate wins only with a strictly
   * higher rank. For example, at ranks 5 against 5 the candidate loses, and at 6 against 5 the
   * other label is removed.
   */
  private boolean displacesExisting(Label candidate)
  {
    int rank = candidate.getRank();
    int candidateSticky = candidate.isSticky() ? 1 : 0;
    Shape shape = candidate.getShape();
    BoundingBox bounds = shape.getBounds();
    int count = this.labels.size();
    for (int m = 0; m < count; m++)
    {
      Label other = this.labels.get(m);
      if (other != null)
      {
        SourceKey source = candidate.getFeature().getSource();
        SourceKey otherSource = other.getFeature().getSource();
        // Only named, non-default, equal sources are compared by minimum zoom, and that comparison
        // ignores overlap; equal minimum zooms fall through to the overlap test.
        boolean sameSource = (source != null) && (otherSource != null) && ((source instanceof SourceKey.Named)) && ((otherSource instanceof SourceKey.Named)) && (!SourceKey.DEFAULT.equals(source)) && (source.equals(otherSource));
        if (sameSource)
        {
          // Labels of the same named source: the higher minimum zoom wins.
          if (candidate.getMinZoom() > other.getMinZoom())
          {
            removeLabel(m);
            // The slot is now null, so the overlap test is skipped for it.
            continue;
          }
          if (candidate.getMinZoom() < other.getMinZoom())
            return true;
        }
        Shape otherShape = other.getShape();
        // The cheap bounds test runs before the exact shape intersection.
        if ((otherShape.getBounds().intersects(bounds)) && (otherShape.intersects(shape)))
        {
          int otherSticky = other.isSticky() ? 1 : 0;
          if ((candidateSticky <= otherSticky) && ((candidateSticky != otherSticky) || (rank <= other.getRank())))
            return true;
          removeLabel(m);
        }
      }
    }
    return false;
  }

  /**
   * Every label is stored and indexed by id, but only visible ones are counted and can become
   * primary.
   */
  private void addLabel(Label label)
  {
    if (isVisible(label))
    {
      this.labelCount += 1;
      if ((this.primaryIndex < 0) || (label.getRank() < this.labels.get(this.primaryIndex).getRank()))
        this.primaryIndex = this.labels.size();
    }
    this.labels.add(label);
    this.labelIndexByKey.put(label.getId(), Integer.valueOf(-1 + this.labels.size()));
  }

  /**
   * Nulls the slot instead of shifting the list so stored indices stay valid. When the primary is
   * removed, a linear scan finds the lowest-rank visible label, leaving -1 if none is visible.
   */
  private void removeLabel(int index)
  {
    Label removed = this.labels.get(index);
    if (isVisible(removed))
      this.labelCount -= 1;
    removed.release(this.clock);
    this.labels.set(index, null);
    this.labelIndexByKey.remove(removed.getId());
    if (index == this.primaryIndex)
    {
      this.primaryIndex = -1;
      int lowestRank = Integer.MAX_VALUE;
      for (int i = 0; i < this.labels.size(); i++)
      {
        Label label = this.labels.get(i);
        if ((label != null) && (label.getRank() < lowestRank) && (isVisible(label)))
        {
          lowestRank = label.getRank();
          this.primaryIndex = i;
        }
      }
    }
  }

  /**
   * A label is visible when its area is not below areaThreshold and its key is null or not hidden.
   */
  private boolean isVisible(Label label)
  {
    boolean visible = false;
    if (!(label.getArea() < this.areaThreshold))
    {
      LabelKey key = label.getKey();
      if ((key == null) || (!key.isHidden()))
        visible = true;
    }
    return visible;
  }

  /**
   * Swaps the tables and resets the counters and the id index, because the new current table
   * starts from the one the last pass left empty. When dirty, the current labels are released and
   * cleared first, so nothing is carried over.
   */
  private void prepareTables()
  {
    if (this.dirty)
    {
      int count = this.labels.size();
      for (int j = 0; j < count; j++)
      {
        Label label = this.labels.get(j);
        if (label != null)
          label.release(this.clock);
      }
      this.labels.clear();
      this.primaryIndex = -1;
      this.dirty = false;
      this.placementDirty = false;
      this.zoomPending = false;
    }
    ArrayList<Label> previous = this.previousLabels;
    this.previousLabels = this.labels;
    this.labels = previous;
    int previousPrimary = this.previousPrimaryIndex;
    this.previousPrimaryIndex = this.primaryIndex;
    this.primaryIndex = previousPrimary;
    this.labelCount = 0;
    this.labelIndexByKey.clear();
  }

  /**
   * A null key is always in scope; other keys depend on scopeKeys being set by startLabeling.
   */
  private boolean isInScope(LabelKey key)
  {
    boolean inScope;
    if ((key == null) || (this.scopeKeys.contains(key)))
      inScope = true;
    else
      inScope = false;
    return inScope;
  }

  private boolean isBlockedByStyle(Label label)
  {
    Bounded style = getStyle(label.getKey());
    boolean blocked;
    if (style == null)
      blocked = false;
    else
      blocked = style.blocks(label.getShape());
    return blocked;
  }

  /**
   * Returns null when there are no regions. A null key uses defaultKey, and an unknown key falls
   * back to the defaultKey union of all regions.
   */
  private Bounded getStyle(LabelKey key)
  {
    Bounded style;
    if (this.styleByKey.isEmpty())
    {
      style = null;
    }
    else
    {
      LabelKey lookupKey = key;
      if (lookupKey == null)
        lookupKey = defaultKey;
      style = this.styleByKey.get(lookupKey);
      if (style == null)
        style = this.styleByKey.get(defaultKey);
    }
    return style;
  }

  // Orders pending features by descending label extent.
  static final class PriorityComparator
    implements Comparator<PendingFeature>
  {
    private PriorityComparator()
    {
    }

    /**
     * Sorts by descending extent. With extents 30 for first and 50 for second the result is 20, so
     * second comes first; Collections.sort is stable, so equal extents keep their arrival order.
     */
    public final int compare(PendingFeature first, PendingFeature second)
    {
      int secondExtent = LabelPlacer.getLabelExtent(second.getFeature());
      int firstExtent = LabelPlacer.getLabelExtent(first.getFeature());
      return secondExtent - firstExtent;
    }
  }

  /**
   * Raw Iterator over a label table. next returns nextLabel as an Object, and remove is
   * unsupported.
   */
  public static final class NonNullIterator
    implements Iterator
  {
    private final ArrayList<Label> labels;
    private final int size;
    private int index;

    public final Object next()
    {
      return nextLabel();
    }

    public NonNullIterator(ArrayList<Label> labels)
    {
      this.labels = labels;
      this.size = labels.size();
      this.index = 0;
      // Skipping leading nulls here lets hasNext be a plain bounds check.
      while ((this.index < this.size) && (this.labels.get(this.index) == null))
        this.index += 1;
    }

    public final boolean hasNext()
    {
      return this.index < this.size;
    }

    public final Label nextLabel()
    {
      // Returns the current slot, then advances past any nulls so hasNext stays accurate.
      Label label = this.labels.get(this.index++);
      while ((this.index < this.size) && (this.labels.get(this.index) == null))
        this.index += 1;
      return label;
    }

    public final void remove()
    {
      throw new UnsupportedOperationException();
    }
  }
}
