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
  private static LabelKey defaultKey = new LabelKey();

  private final Map<String, Integer> labelIndexByKey = new HashMap();
  private final List<PendingFeature> pendingFeatures = new ArrayList();
  private final Comparator<PendingFeature> priorityComparator = new PriorityComparator();
  private final Map<LabelKey, Bounded> styleByKey = new HashMap();
  private final ScaleMetrics scaleMetrics;
  private final FrameClock clock;
  private final GlTexture.Pool<Bitmap> bitmapPool;
  private final TileProvider tileProvider;
  private final Clock timeSource;
  private final boolean strict;
  private Iterator<PendingFeature> pendingIterator;
  private Iterator<Feature> featureSource;
  private PendingFeatureIterator featureIterator;
  private LabelScene scene;
  private RingIndex ringIndex;
  private MapCamera camera;
  private float zoomLevel;
  private float areaThreshold;
  private ArrayList<Label> labels;
  private ArrayList<Label> previousLabels;
  private int tileZoom;
  private int labelCount;
  private int primaryIndex;
  private int previousPrimaryIndex;
  private boolean zoomPending;
  private boolean placementDirty;
  private boolean pendingWork;
  private boolean belowMaxZoom;
  private Set<LabelKey> scopeKeys;
  private volatile LabelConfig config;
  private int labelBudget;
  private volatile boolean dirty;

  public LabelPlacer(LabelConfig paramLabelConfig, FrameClock paramFrameClock, Resources paramResources, TileProvider paramTileProvider)
  {
    this(paramLabelConfig, paramFrameClock, paramResources, paramTileProvider, Clock.DEFAULT, false);
  }

  private LabelPlacer(LabelConfig paramLabelConfig, FrameClock paramFrameClock, Resources paramResources, TileProvider paramTileProvider, Clock paramClock, boolean paramBoolean)
  {
    this.scaleMetrics = new ScaleMetrics(paramResources.getDisplayMetrics().density);
    this.config = paramLabelConfig;
    this.clock = paramFrameClock;
    this.bitmapPool = new GlTexture.Pool(16);
    this.labels = new ArrayList();
    this.primaryIndex = -1;
    this.previousLabels = new ArrayList();
    this.previousPrimaryIndex = -1;
    this.tileProvider = paramTileProvider;
    this.timeSource = paramClock;
    this.strict = false;
  }

  public final void reset()
  {
    for (int i = 0; i < this.labels.size(); i++)
    {
      if (this.labels.get(i) != null)
        ((Label)this.labels.get(i)).release(this.clock);
    }
    this.scaleMetrics.reset();
    this.bitmapPool.clear();
  }

  public final void invalidate()
  {
    this.dirty = true;
  }

  public final void setConfig(LabelConfig paramLabelConfig)
  {
    if (paramLabelConfig != this.config)
    {
      this.config = paramLabelConfig;
      this.dirty = true;
    }
  }

  public final void setZooming(boolean paramBoolean)
  {
    if (paramBoolean)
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
   * Re-admits last frame's labels that still prepare and whose shapes fall inside the new
   * snapshot, then flags the tables so the next updateLabels re-checks them against styles and
   * overlaps.
   */
  public final void placeLabels(LabelScene paramLabelScene)
  {
    prepareTables();
    LabelSnapshot localLabelSnapshot = paramLabelScene.getSnapshot();
    int i = this.previousLabels.size();
    for (int j = 0; j < i; j++)
    {
      Label localLabel = (Label)this.previousLabels.get(j);
      if (localLabel != null)
        if ((localLabel.prepare(this.camera, this.clock)) && (localLabelSnapshot.containsBounds(localLabel.getShape().getBounds())))
          addLabel(localLabel);
        else
          localLabel.release(this.clock);
    }
    this.previousLabels.clear();
    this.previousPrimaryIndex = -1;
    this.placementDirty = true;
    this.zoomPending = true;
    this.pendingWork = false;
  }

  private boolean isZoomBlocked(PointFeature paramPointFeature)
  {
    // A point is zoom-blocked when its layer's zoom equals the tile zoom and that tile zoom is
    // still below the style's maximum zoom.
    return (paramPointFeature.getLayer().getZoom() == this.tileZoom) && (this.belowMaxZoom);
  }

  public final void setAlpha(int paramInt)
  {
    if (this.labels != null)
    {
      Iterator localIterator = this.labels.iterator();
      while (localIterator.hasNext())
      {
        Label localLabel = (Label)localIterator.next();
        if (localLabel != null)
          localLabel.setAlpha(paramInt);
      }
    }
  }

  public final void startLabeling(MapCamera paramMapCamera, LabelScene paramLabelScene, int paramInt1, Iterator<Feature> paramIterator, PendingFeatureIterator paramPendingFeatureIterator, Set<SourceKey> paramSet, Set<LabelKey> paramSet1, Map<LabelKey, Bounded> paramMap, int paramInt2, FeatureKind paramFeatureKind)
  {
    // Each pass stops about 20 ms after it starts, by Clock.now(). hasPendingWork reports whether
    // the pass stopped before finishing.
    long l = Clock.now() + 20L;
    this.camera = paramMapCamera;
    this.featureSource = paramIterator;
    this.featureIterator = paramPendingFeatureIterator;
    this.scene = paramLabelScene;
    this.tileZoom = paramInt1;
    this.scopeKeys = paramSet1;
    this.ringIndex = new RingIndex(paramLabelScene.getRings());
    Map<LabelKey, Bounded> localMap = this.styleByKey;
    localMap.clear();
    if (!paramMap.isEmpty())
    {
      // Each key collects the regions of all other keys; the default key collects all of them.
      int i = paramMap.size();
      ShapeVisitor localShapeVisitor1 = new ShapeVisitor(i);
      localMap.put(defaultKey, localShapeVisitor1);
      Iterator<LabelKey> localIterator1 = paramMap.keySet().iterator();
      while (localIterator1.hasNext())
        localMap.put(localIterator1.next(), new ShapeVisitor(i - 1));
      localIterator1 = paramMap.keySet().iterator();
      while (localIterator1.hasNext())
      {
        LabelKey localLabelKey = localIterator1.next();
        Bounded localBounded = paramMap.get(localLabelKey);
        Iterator<LabelKey> localIterator2 = localMap.keySet().iterator();
        while (localIterator2.hasNext())
        {
          LabelKey localLabelKey1 = localIterator2.next();
          if (!localLabelKey1.equals(localLabelKey))
            ((ShapeVisitor)localMap.get(localLabelKey1)).accumulate(localBounded);
        }
      }
    }
    // The label budget grows with the visible area in scale-independent units.
    float f1 = paramMapCamera.getScale();
    // Area in scale-independent units. For example, a 1080x1920 view at scale 2 gives 2073600 / 4
    // = 518400.
    float f2 = paramMapCamera.getHeight() * paramMapCamera.getWidth() / (f1 * f1);
    // Linear up to 200000 units, which gives 0.00022 * 200000 = 44, then a shallower slope
    // continuing from 44. For example, 518400 gives 0.0001 * 318400 + 44 = 75.84, which truncates
    // to 75.
    int j = (int)(f2 > 200000.0F ? 0.0001F * (f2 - 200000.0F) + 44.0F : 0.00022F * f2);
    if (j != this.labelBudget)
    {
      this.labelBudget = j;
      // Metrics capacity is kept at twice the budget and is resized only when the budget changes.
      this.scaleMetrics.setCapacity(2 * this.labelBudget);
    }
    this.areaThreshold = (this.camera.getScale() * this.camera.getScale() * 200.0F);
    prepareTables();
    this.pendingFeatures.clear();
    this.pendingIterator = null;
    int k = this.previousLabels.size();
    ArrayList localArrayList = new ArrayList(k);
    this.zoomLevel = this.camera.getZoom();
    ZoomStyles localZoomStyles = this.tileProvider.getStyles().getStyles(this.camera.getTileZoom(), paramFeatureKind);
    this.belowMaxZoom = (this.tileZoom < localZoomStyles.getMaxZoom());
    for (int m = 0; m < k; m++)
    {
      Label localLabel2 = (Label)this.previousLabels.get(m);
      if (localLabel2 != null)
      {
        boolean bool1;
        if (this.zoomLevel < localLabel2.getMinZoom())
        {
          bool1 = false;
        }
        else if (!isInScope(localLabel2.getKey()))
        {
          bool1 = false;
        }
        else
        {
          Feature localFeature = localLabel2.getFeature();
          // bool1 means "keep". A label is dropped below its minimum zoom or when out of scope. It
          // is kept if it is a zoom-blocked point, has no positive maximum zoom, or the current
          // zoom is still below that maximum.
          bool1 = (((localFeature instanceof PointFeature)) && (isZoomBlocked((PointFeature)localFeature))) || (!(localLabel2.getMaxZoom() > 0.0F)) || (!(this.zoomLevel >= localLabel2.getMaxZoom()));
        }
        // Labels from sources listed in paramSet are always discarded, even if they would
        // otherwise be kept.
        if ((paramSet.contains(localLabel2.getFeature().getSource())) || (!bool1))
        {
          localLabel2.release(this.clock);
        }
        else if ((localLabel2.prepare(this.camera, this.clock)) && ((this.config.useSceneBounds) ? this.scene.containsBounds(localLabel2.getShape().getBounds()) : localLabel2.isVisibleIn(this.scene)) && (!isBlockedByStyle(localLabel2)))
        {
          if (!displacesExisting(localLabel2))
            addLabel(localLabel2);
          else
            localLabel2.release(this.clock);
        }
        else
        {
          // Labels that fail only on visibility, scene bounds or style are released, but their
          // features are placed again below, so they may land at a different position.
          localArrayList.add(localLabel2);
          localLabel2.release(this.clock);
        }
      }
    }
    // Re-placement happens after all survivors are back in the table, so the new labels are
    // checked against them.
    int i1 = localArrayList.size();
    for (int i2 = 0; i2 < i1; i2++)
    {
      Label localLabel1 = (Label)localArrayList.get(i2);
      placeFeature(localLabel1.getFeature(), localLabel1.getKey(), localLabel1.isSticky(), false);
    }
    this.previousLabels.clear();
    this.previousPrimaryIndex = -1;
    this.placementDirty = false;
    this.zoomPending = false;
    this.pendingWork = runLabelingSafely(l);
  }

  public final void updateLabels(int paramInt)
  {
    long l = 20L + Clock.now();
    if ((this.placementDirty) || (this.zoomPending))
    {
      boolean bool = this.zoomPending;
      prepareTables();
      int i = this.previousLabels.size();
      for (int j = 0; j < i; j++)
      {
        Label localLabel = (Label)this.previousLabels.get(j);
        if (localLabel != null)
          if ((!bool) || ((localLabel.isVisibleIn(this.scene)) && (!isBlockedByStyle(localLabel))))
            if (!displacesExisting(localLabel))
              addLabel(localLabel);
            else
              localLabel.release(this.clock);
          else
            localLabel.release(this.clock);
      }
      this.previousLabels.clear();
      this.previousPrimaryIndex = -1;
      this.placementDirty = false;
      this.zoomPending = false;
    }
    this.pendingWork = runLabelingSafely(l);
  }

  public final boolean hasPendingWork()
  {
    return this.pendingWork;
  }

  // Point features sum both texts; line and polygon features take their widest text.
  static int getLabelExtent(Feature paramFeature)
  {
    int i = 0;
    switch (paramFeature.getType())
    {
    case 2:
    {
      LineFeature localLineFeature = (LineFeature)paramFeature;
      for (int n = 0; n < localLineFeature.getVertexCount(); n++)
        i = Math.max(i, measureText(localLineFeature.getVertex(n), localLineFeature.getAttributes()));
      break;
    }
    case 3:
    case 4:
    case 5:
      break;
    case 7:
    {
      PointFeature localPointFeature = (PointFeature)paramFeature;
      int k = measureText(localPointFeature.getLabelText(), localPointFeature.getAttributes());
      int m = measureText(localPointFeature.getSecondaryText(), localPointFeature.getAttributes());
      i = m + k;
      break;
    }
    case 8:
    case 11:
    {
      PolygonFeature localPolygonFeature = (PolygonFeature)paramFeature;
      for (int j = 0; j < localPolygonFeature.getVertexCount(); j++)
        i = Math.max(i, measureText(localPolygonFeature.getVertex(j), localPolygonFeature.getAttributes()));
      break;
    }
    default:
      break;
    }
    return i;
  }

  /**
   * Rough width: font size times character count for each text run, 8 per image, plus any offset.
   * Font size falls back from the run style, to the attributes, and then to 10. For example,
   * "Main" at size 12 with an image gives 12*4 + 8 = 56.
   */
  private static int measureText(LabelText paramLabelText, Attributes paramAttributes)
  {
    int i = 0;
    if (paramLabelText != null)
    {
      int j = ((paramAttributes != null) && (paramAttributes.hasFont())) ? paramAttributes.getFont().getSize() : 10;
      for (int k = 0; k < paramLabelText.getRunCount(); k++)
      {
        LabelText.Run localRun = paramLabelText.getRun(k);
        if (localRun.hasText())
        {
          int m = (localRun.hasStyle()) && (localRun.getStyle().hasFont()) ? localRun.getStyle().getFont().getSize() : j;
          i += m * localRun.getText().length();
        }
        if (localRun.hasImage())
        {
          i += 8;
        }
        if (localRun.hasOffset())
          i = (int)(i + localRun.getOffset());
      }
    }
    return i;
  }

  public final NonNullIterator iterator()
  {
    return new NonNullIterator(this.labels);
  }

  /**
   * Caller must have emptied previousLabels first, since new labels are only checked against the
   * current table. The time check requires j > 0, so every call places at least one pending
   * feature before it can stop at the deadline, and repeated calls always make progress.
   */
  private boolean runLabeling(long paramLong)
  {
    boolean bool = false;
    if (this.previousLabels.size() > 0)
      throw new IllegalStateException("Cannot run labeler loop until all previous labels have either been copied into new label table or destroyed.");
    if (this.featureSource != null)
    {
      while ((this.featureSource.hasNext()) && (this.labelCount < this.labelBudget))
        placeFeature((Feature)this.featureSource.next(), null, true, true);
    }
    int j = 0;
    // Goes on while there is room in the budget, or while the next pending sort key is at least
    // the rank of the primary label, so it can still take that label's place. This reads
    // labels.get(primaryIndex), which relies on primaryIndex pointing at a visible label whenever
    // the budget is full.
    while (((this.pendingIterator != null) || (this.featureIterator.hasNext())) && ((this.labelCount < this.labelBudget) || ((this.featureIterator.hasNext()) && (this.labels.get(this.primaryIndex).getRank() <= this.featureIterator.peek().getSortKey()))))
    {
      if ((j > 0) && (Clock.now() >= paramLong))
      {
        bool = true;
        break;
      }
      if (this.pendingIterator == null)
      {
        // Gather all pending features sharing the next sort key and order them by label extent.
        PendingFeature localPendingFeature = (PendingFeature)this.featureIterator.nextFeature();
        this.pendingFeatures.add(localPendingFeature);
        while ((this.featureIterator.hasNext()) && (this.featureIterator.peek().getSortKey() == localPendingFeature.getSortKey()))
        {
          PendingFeature localPendingFeature2 = (PendingFeature)this.featureIterator.nextFeature();
          this.pendingFeatures.add(localPendingFeature2);
        }
        Collections.sort(this.pendingFeatures, this.priorityComparator);
        this.pendingIterator = this.pendingFeatures.listIterator();
      }
      while (this.pendingIterator.hasNext())
      {
        if ((j > 0) && (Clock.now() >= paramLong))
          return true;
        j++;
        PendingFeature localPendingFeature1 = (PendingFeature)this.pendingIterator.next();
        // With the budget full, a feature whose sort key does not beat the primary label's rank
        // ends this group. If a placement pushes the count over the budget, the primary label,
        // which has the lowest rank, is evicted.
        if ((this.labelCount >= this.labelBudget) && (this.labels.get(this.primaryIndex).getRank() >= localPendingFeature1.getSortKey()))
          break;
        placeFeature(localPendingFeature1.getFeature(), localPendingFeature1.getKey(), false, true);
        if (this.labelCount > this.labelBudget)
          removeLabel(this.primaryIndex);
      }
      // The group is dropped only after it has been fully walked. An early return above keeps
      // pendingIterator, so the next call resumes inside the same group.
      this.pendingFeatures.clear();
      this.pendingIterator = null;
    }
    return bool;
  }

  /**
   * When strict is false, a RuntimeException ends the pass and reports no pending work.
   */
  private boolean runLabelingSafely(long paramLong)
  {
    boolean bool = false;
    if (this.strict)
      bool = runLabeling(paramLong);
    else
      try
      {
        bool = runLabeling(paramLong);
      }
      catch (RuntimeException localRuntimeException)
      {
      }
    return bool;
  }

  private void placeFeature(Feature paramFeature, LabelKey paramLabelKey, boolean paramBoolean1, boolean paramBoolean2)
  {
    if (isInScope(paramLabelKey))
    {
      if ((paramFeature instanceof LineFeature))
      {
        LineFeature localLineFeature = (LineFeature)paramFeature;
        Ring localRing = localLineFeature.getRing();
        BoundingBox localBoundingBox1 = localRing.getBounds();
        if (this.scene.containsBounds(localBoundingBox1))
        {
          Ring localRing1 = findLargestRing(localRing);
          // Lines are labeled only when their largest ring's perimeter is over 40 pixel-scale
          // units.
          if ((localRing1 != null) && (localRing1.perimeter() > this.camera.getPixelSize() * this.camera.getScale() * 40.0F))
            for (int k = 0; k < localLineFeature.getVertexCount(); k++)
            {
              Label localLabel3 = IconLabel.create(localLineFeature, k, paramLabelKey, localRing1.pointAtFraction(0.7F), localRing1.pointAtFraction(0.3F), paramBoolean1, this.config, this.camera, this.bitmapPool);
              if (localLabel3 == null)
              {
                float f1 = this.config.baseSize;
                // Above level 14.5 the zoomed-out size is used. When not below the max zoom, it
                // also grows by the number of levels above 14.5.
                float f2 = this.camera.getLevel() - 14.5F;
                if (f2 > 0.0F)
                {
                  f1 = this.config.zoomedOutSize;
                  if (!this.belowMaxZoom)
                    f1 += f2;
                }
                float f3 = f1 * this.camera.getScale();
                int i1 = (this.config.offsetIcons) ? 10 : 0;
                localLabel3 = LabelFactory.create(localLineFeature, paramLabelKey, localLineFeature.getVertex(k), localRing1, i1, paramBoolean1, f3, this.config.fadeMillis, this.config.anchor, this.camera, this.scaleMetrics, this.config.spacing);
              }
              if ((tryPlace(localLabel3)) && (paramBoolean2))
                localLabel3.setVisible(true);
            }
        }
      }
      else if ((paramFeature instanceof PolygonFeature))
      {
        PolygonFeature localPolygonFeature = (PolygonFeature)paramFeature;
        if (localPolygonFeature.getVertexCount() != 0)
        {
          Ring localRing2 = localPolygonFeature.getRing();
          BoundingBox localBoundingBox2 = localRing2.getBounds();
          if (this.scene.containsBounds(localBoundingBox2))
          {
            Ring localRing3 = findLargestRing(localRing2);
            Label localLabel1;
            if (localRing3 != null)
            {
              float f4 = Label.sizeFor(localPolygonFeature.getAttributes(), this.config.minSize, this.config.maxSize, this.config.sizeRamp, this.camera.getScale());
              localLabel1 = LabelFactory.create(localPolygonFeature, paramLabelKey, localPolygonFeature.getVertex(0), localRing3, paramBoolean1, f4, this.config.textSize, this.config.fadeMillis, this.camera, this.scaleMetrics, this.config.spacing);
            }
            else
            {
              localLabel1 = null;
            }
            if ((tryPlace(localLabel1)) && (paramBoolean2))
              localLabel1.setVisible(true);
          }
        }
      }
      else if ((paramFeature instanceof PointFeature))
      {
        PointFeature localPointFeature = (PointFeature)paramFeature;
        Point localPoint = localPointFeature.getAnchors()[0].getPoint();
        boolean bool;
        if (this.scene.containsPoint(localPoint))
        {
          Bounded localBounded = getStyle(paramLabelKey);
          bool = (localBounded == null) || (!localBounded.blocks(localPoint));
        }
        else
        {
          bool = false;
        }
        Label localLabel2;
        if (bool)
        {
          // A point is skipped below its minimum zoom. It is also skipped at or past a maximum
          // zoom greater than -1, unless it is zoom-blocked.
          if ((localPointFeature.getMinZoom() > this.zoomLevel) || ((localPointFeature.getMaxZoom() > -1.0F) && (localPointFeature.getMaxZoom() <= this.zoomLevel) && (!isZoomBlocked(localPointFeature))))
            localLabel2 = null;
          else
            localLabel2 = IconLabel.create(localPointFeature, paramLabelKey, paramBoolean1, this.camera, this.bitmapPool, this.scaleMetrics, this.config);
        }
        else
        {
          localLabel2 = null;
        }
        if ((tryPlace(localLabel2)) && (paramBoolean2))
          localLabel2.setVisible(true);
      }
    }
  }

  /**
   * Returns null when the index holds no rings for this ring. Ties keep the first ring found.
   */
  private Ring findLargestRing(Ring paramRing)
  {
    ArrayList<Ring> localArrayList = new ArrayList<Ring>();
    this.ringIndex.collectRings(paramRing, localArrayList);
    int i = localArrayList.size();
    Ring localRing;
    if (i == 0)
    {
      localRing = null;
    }
    else if (i == 1)
    {
      localRing = (Ring)localArrayList.get(0);
    }
    else
    {
      localRing = (Ring)localArrayList.get(0);
      float f1 = localRing.perimeter();
      for (int j = 1; j < i; j++)
      {
        float f2 = ((Ring)localArrayList.get(j)).perimeter();
        if (f2 > f1)
        {
          localRing = (Ring)localArrayList.get(j);
          f1 = f2;
        }
      }
    }
    return localRing;
  }

  private boolean tryPlace(Label paramLabel)
  {
    // Returns true only when the label was added. A rejected label is always released here, so
    // callers must not reuse it.
    boolean bool = false;
    if (paramLabel != null)
    {
      if (this.labelIndexByKey.containsKey(paramLabel.getId()))
      {
        int i = ((Integer)this.labelIndexByKey.get(paramLabel.getId())).intValue();
        Label localLabel = (Label)this.labels.get(i);
        // A label with the same id only gives way to a primary icon label replacing a non-primary one.
        if ((localLabel == null) || (!(((localLabel instanceof IconLabel)) && ((paramLabel instanceof IconLabel)) && (((IconLabel)paramLabel).isPrimary()) && (!((IconLabel)localLabel).isPrimary()))))
        {
          paramLabel.release(this.clock);
          return bool;
        }
        removeLabel(i);
      }
      paramLabel.prepare(this.camera, this.clock);
      boolean blocked = (isBlockedByStyle(paramLabel)) || (displacesExisting(paramLabel));
      // advance moves the label to its next candidate position. Trying stops at the first position
      // free of styles and overlaps, or when no positions are left.
      while ((blocked) && (paramLabel.advance(this.camera, this.clock)))
        blocked = (isBlockedByStyle(paramLabel)) || (displacesExisting(paramLabel));
      if (blocked)
      {
        paramLabel.release(this.clock);
      }
      else
      {
        addLabel(paramLabel);
        bool = true;
      }
    }
    return bool;
  }

  /**
   * Returns true when the candidate must give way. It also removes existing labels that the
   * candidate beats, leaving null slots so that table indices stay valid while looping.
   */
  private boolean displacesExisting(Label paramLabel)
  {
    int i = paramLabel.getRank();
    int j = paramLabel.isSticky() ? 1 : 0;
    Shape localShape1 = paramLabel.getShape();
    BoundingBox localBoundingBox = localShape1.getBounds();
    int k = this.labels.size();
    for (int m = 0; m < k; m++)
    {
      Label localLabel = (Label)this.labels.get(m);
      if (localLabel != null)
      {
        SourceKey localSourceKey1 = paramLabel.getFeature().getSource();
        SourceKey localSourceKey2 = localLabel.getFeature().getSource();
        // The same-source rule applies only when both sources are non-null, both are
        // SourceKey.Named, and they are equal and not SourceKey.DEFAULT.
        boolean bool = (localSourceKey1 != null) && (localSourceKey2 != null) && ((localSourceKey1 instanceof SourceKey.Named)) && ((localSourceKey2 instanceof SourceKey.Named)) && (!SourceKey.DEFAULT.equals(localSourceKey1)) && (localSourceKey1.equals(localSourceKey2));
        if (bool)
        {
          // Labels of the same named source: the higher minimum zoom wins.
          if (paramLabel.getMinZoom() > localLabel.getMinZoom())
          {
            removeLabel(m);
            continue;
          }
          if (paramLabel.getMinZoom() < localLabel.getMinZoom())
            return true;
        }
        Shape localShape2 = localLabel.getShape();
        if ((localShape2.getBounds().intersects(localBoundingBox)) && (localShape2.intersects(localShape1)))
        {
          int n = localLabel.isSticky() ? 1 : 0;
          // The candidate loses if it is less sticky than the overlapping label, or equally sticky
          // with a rank no higher than it, so ties go to the label already placed.
          if ((j <= n) && ((j != n) || (i <= localLabel.getRank())))
            return true;
          removeLabel(m);
        }
      }
    }
    return false;
  }

  /**
   * Only visible labels count toward the budget or can become primary. Hidden or too-small labels
   * still take a slot so their id is reserved.
   */
  private void addLabel(Label paramLabel)
  {
    if (isVisible(paramLabel))
    {
      this.labelCount += 1;
      if ((this.primaryIndex < 0) || (paramLabel.getRank() < ((Label)this.labels.get(this.primaryIndex)).getRank()))
        this.primaryIndex = this.labels.size();
    }
    this.labels.add(paramLabel);
    // The id maps to the slot just appended, which is size minus one.
    this.labelIndexByKey.put(paramLabel.getId(), Integer.valueOf(-1 + this.labels.size()));
  }

  /**
   * Leaves a null slot rather than shifting entries, so stored indices stay correct. When the
   * primary label is removed, a linear scan chooses the visible label with the lowest rank, or
   * leaves -1 if there is none.
   */
  private void removeLabel(int paramInt)
  {
    Label localLabel1 = (Label)this.labels.get(paramInt);
    if (isVisible(localLabel1))
      this.labelCount -= 1;
    localLabel1.release(this.clock);
    this.labels.set(paramInt, null);
    this.labelIndexByKey.remove(localLabel1.getId());
    if (paramInt == this.primaryIndex)
    {
      this.primaryIndex = -1;
      int j = 2147483647;
      for (int i = 0; i < this.labels.size(); i++)
      {
        Label localLabel2 = (Label)this.labels.get(i);
        if ((localLabel2 != null) && (localLabel2.getRank() < j) && (isVisible(localLabel2)))
        {
          j = localLabel2.getRank();
          this.primaryIndex = i;
        }
      }
    }
  }

  private boolean isVisible(Label paramLabel)
  {
    boolean bool = false;
    // Area at or above areaThreshold passes. For example, with scale 2 the threshold is 2*2*200 =
    // 800.
    if (!(paramLabel.getArea() < this.areaThreshold))
    {
      LabelKey localLabelKey = paramLabel.getKey();
      if ((localLabelKey == null) || (!localLabelKey.isHidden()))
        bool = true;
    }
    return bool;
  }

  /**
   * Swaps the two tables so that the current labels become previousLabels, and the primary indices
   * swap with them. When dirty, all current labels are released first, so nothing is carried over.
   */
  private void prepareTables()
  {
    if (this.dirty)
    {
      int i = this.labels.size();
      for (int j = 0; j < i; j++)
      {
        Label localLabel = (Label)this.labels.get(j);
        if (localLabel != null)
          localLabel.release(this.clock);
      }
      this.labels.clear();
      this.primaryIndex = -1;
      this.dirty = false;
      this.placementDirty = false;
      this.zoomPending = false;
    }
    ArrayList localArrayList = this.previousLabels;
    this.previousLabels = this.labels;
    this.labels = localArrayList;
    int k = this.previousPrimaryIndex;
    this.previousPrimaryIndex = this.primaryIndex;
    this.primaryIndex = k;
    // Count and id map start empty because addLabel rebuilds both as labels are copied back.
    this.labelCount = 0;
    this.labelIndexByKey.clear();
  }

  private boolean isInScope(LabelKey paramLabelKey)
  {
    boolean bool;
    if ((paramLabelKey == null) || (this.scopeKeys.contains(paramLabelKey)))
      bool = true;
    else
      bool = false;
    return bool;
  }

  private boolean isBlockedByStyle(Label paramLabel)
  {
    Bounded localBounded = getStyle(paramLabel.getKey());
    boolean bool;
    if (localBounded == null)
      bool = false;
    else
      bool = localBounded.blocks(paramLabel.getShape());
    return bool;
  }

  /**
   * A key with no entry of its own falls back to the default key's shape, which gathers every
   * key's region. A null key also uses it.
   */
  private Bounded getStyle(LabelKey paramLabelKey)
  {
    Bounded localBounded;
    if (this.styleByKey.isEmpty())
    {
      localBounded = null;
    }
    else
    {
      LabelKey localLabelKey = paramLabelKey;
      if (localLabelKey == null)
        localLabelKey = defaultKey;
      localBounded = (Bounded)this.styleByKey.get(localLabelKey);
      if (localBounded == null)
        localBounded = (Bounded)this.styleByKey.get(defaultKey);
    }
    return localBounded;
  }

  // Orders pending features by descending label extent.
  static final class PriorityComparator
    implements Comparator<PendingFeature>
  {
    private PriorityComparator()
    {
    }

    public final int compare(PendingFeature paramPendingFeature1, PendingFeature paramPendingFeature2)
    {
      // Arguments are reversed so that the wider extent sorts first.
      int i = LabelPlacer.getLabelExtent(paramPendingFeature2.getFeature());
      int j = LabelPlacer.getLabelExtent(paramPendingFeature1.getFeature());
      return i - j;
    }
  }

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

    public NonNullIterator(ArrayList<Label> paramArrayList)
    {
      this.labels = paramArrayList;
      this.size = paramArrayList.size();
      this.index = 0;
      while ((this.index < this.size) && (this.labels.get(this.index) == null))
        this.index += 1;
    }

    public final boolean hasNext()
    {
      return this.index < this.size;
    }

    /**
     * Caller must check hasNext first. The iterator then skips ahead to the next non-null slot,
     * and the size is fixed when it is built.
     */
    public final Label nextLabel()
    {
      Label localLabel = (Label)this.labels.get(this.index++);
      while ((this.index < this.size) && (this.labels.get(this.index) == null))
        this.index += 1;
      return localLabel;
    }

    public final void remove()
    {
      throw new UnsupportedOperationException();
    }
  }
}
