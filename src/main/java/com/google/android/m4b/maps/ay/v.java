/*
 * Builds a map view and then manages its layers and listeners. The static factory creates a tile
 * loader, camera controller, event hub, scale controller and layer factory, registers extra tile
 * kinds with an.a, and passes all of them to the private constructor. After that, the view adds
 * and removes optional layers on request: s, t, the scale layer and the map-type layer are all
 * built through the nested a_2 factory. Click, long-click and point-of-interest events go to their
 * listeners, and any RemoteException is rethrown unchecked. Zoom and bounds preferences pass
 * straight to the CameraController.
 */
package com.google.android.m4b.maps.ay;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.support.v4.view.ViewCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.m4b.maps.aa.aa;
import com.google.android.m4b.maps.aa.y;
import com.google.android.m4b.maps.at.ae;
import com.google.android.m4b.maps.at.af;
import com.google.android.m4b.maps.at.ag;
import com.google.android.m4b.maps.at.ak;
import com.google.android.m4b.maps.bs.CameraController;
import com.google.android.m4b.maps.geometry.ab;
import com.google.android.m4b.maps.geometry.ac;
import com.google.android.m4b.maps.geometry.bb;
import com.google.android.m4b.maps.render.al;
import com.google.android.m4b.maps.render.an;
import com.google.android.m4b.maps.render.aq;
import com.google.android.m4b.maps.render.z;
import com.google.android.m4b.maps.by.at;
import com.google.android.m4b.maps.by.av;
import com.google.android.m4b.maps.by.ax;
import com.google.android.m4b.maps.by.bg;
import com.google.android.m4b.maps.by.bs;
import com.google.android.m4b.maps.by.bx;
import com.google.android.m4b.maps.by.x;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.LatLngBounds;
import com.google.android.m4b.maps.model.PointOfInterest;
import com.google.android.m4b.maps.model.RuntimeRemoteException;

import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;

/**
 * A view that displays a map.
 */
public final class v extends com.google.android.m4b.maps.bq.v
    implements u {

  /**
   * Creates a new map view implementation.
   *
   * @param mapContext provides the context, resources and configuration of the view
   * @param styleParam style parameter string
   * @param viewController the view controller to be notified of the map view state
   */
  public static u a(
      com.google.android.m4b.maps.by.d mapContext,
      ScheduledExecutorService executor,
      View backdrop,
      com.google.android.m4b.maps.by.h params,
      String styleParam,
      boolean indoorEnabled,
      TextView compassView,
      com.google.android.m4b.maps.by.ao viewController,
      bs renderingSurface,
      com.google.android.m4b.maps.by.c mapLayerConfig) {
    // These four values come from mapContext once and are shared by the tile loader, the layer
    // registrations and the view built below.
    Context context = mapContext.c();
    Resources resources = mapContext.d();
    com.google.android.m4b.maps.at.n apiConfig = mapContext.a().a();
    com.google.android.m4b.maps.bz.e resourceCache = mapContext.i();
    // Initialize the tile source.
    com.google.android.m4b.maps.bp.f tileLoader = new com.google.android.m4b.maps.bp.f(context,
        new Runnable() {
          // This runnable is handed to the tile loader; when it runs, it only logs a fixed message
          // and has no other effect.
          @Override
          public final void run() {
            com.google.android.m4b.maps.at.y.a("Failed to load map. Error contacting Google servers. This is "
                + "probably an authentication issue (but could be due to network errors).");
          }
        }, resourceCache, mapContext.a(), mapContext.f());

    // The single static factory instance is used here, and the same reference is passed to the
    // an.a registrations and to the constructor.
    com.google.android.m4b.maps.bp.e tileLoaderFactory = com.google.android.m4b.maps.bp.e.a;
    com.google.android.m4b.maps.ay.f.a(mapContext, tileLoader, tileLoaderFactory);

    CameraController camera = new CameraController(mapContext.d());
    aq mapEvents = new aq(apiConfig);
    // The scale controller gets a handler bound to the main looper, not to the caller's thread.
    Handler mainLooperHandler = new Handler(Looper.getMainLooper());
    com.google.android.m4b.maps.ay.h scaleController =
        com.google.android.m4b.maps.ay.h.a(com.google.android.m4b.maps.bf.h.a(),
            mainLooperHandler, renderingSurface);
    // The factory captures the cache, loader, style parameter and scale controller, so every layer
    // it builds later shares them.
    v.a_2 layerFactory = new v.a_2(resourceCache, tileLoader, styleParam, scaleController);
    // Kinds bb.j and bb.m_2 are registered only when ak.a(styleParam) is false; the same test
    // decides whether b styles a layer and whether the constructor adds a bb.a layer.
    if (!ak.a(styleParam)) {
      an.a(bb.j, context, resources, apiConfig, resourceCache, tileLoaderFactory);
      an.a(bb.m_2, context, resources, apiConfig, resourceCache, tileLoaderFactory);
    }
    // The config's kind is registered up front, so a(int) can later build it through
    // layerFactory.c.
    if (mapLayerConfig != null) {
      an.a(mapLayerConfig.c(), context, resources, apiConfig, resourceCache,
          tileLoaderFactory);
    }
    // mapContext.f() goes to the tile loader above and also arrives here as the constructor's
    // styleConfig.
    return new v(context, resources, camera, mapEvents, layerFactory,
        scaleController, executor, backdrop, params, styleParam,
        indoorEnabled, compassView, viewController, mapContext.f(),
        mapContext.b(), renderingSurface,
        resourceCache, tileLoader, tileLoaderFactory, mapLayerConfig);
  }

  /**
   * Applies a style built from styleParam, unless ak.a(styleParam) is true. Only layers made by
   * c(Resources), b(bb, Resources) and a(ak, Resources) pass through here; the scale layer and the
   * c(bb) and a(bb) layers stay unstyled.
   */
  private static void b(com.google.android.m4b.maps.bq.ak layer, String styleParam) {
    if (!ak.a(styleParam)) {
      layer.a(new com.google.android.m4b.maps.bh.c.a_2().a(styleParam).a());
    }
  }

  /**
   * Factory for the layers used by the map view.
   */
  static class a_2 {
    /**
     * All four fields are set once in the constructor and never reassigned.
     */
    final com.google.android.m4b.maps.bz.e resourceCache;
    final com.google.android.m4b.maps.bp.f tileLoader;
    final String styleParam;
    final com.google.android.m4b.maps.ay.h scaleController;

    a_2(com.google.android.m4b.maps.bz.e resourceCache, com.google.android.m4b.maps.bp.f tileLoader,
        String styleParam, com.google.android.m4b.maps.ay.h scaleController) {
      this.resourceCache = resourceCache;
      this.tileLoader = tileLoader;
      this.styleParam = styleParam;
      this.scaleController = scaleController;
    }

    public com.google.android.m4b.maps.bq.ak a(Resources resources) {
      // Delegating to c means the returned layer is the al subtype and already carries the style.
      return c(resources);
    }

    public al c(Resources resources) {
      al layer =
          com.google.android.m4b.maps.bq.ak.a(resources, bb.f, resourceCache, tileLoader);
      v.b(layer, styleParam);
      return layer;
    }

    public z b(Resources resources) {
      // The layer kind comes from scaleController.e() rather than a bb constant, and no style is
      // applied.
      return (z) com.google.android.m4b.maps.bq.ak.a(resources, scaleController.e(), resourceCache,
          tileLoader);
    }

    /**
     * Creates an arbitrary layer and applies the style parameter to it.
     */
    public com.google.android.m4b.maps.bq.ak b(bb kind, Resources resources) {
      com.google.android.m4b.maps.bq.ak layer =
          com.google.android.m4b.maps.bq.ak.a(kind, resources, resourceCache, tileLoader);
      v.b(layer, styleParam);
      return layer;
    }

    /**
     * Creates an arbitrary layer from the definition of another layer.
     */
    public com.google.android.m4b.maps.bq.ak a(com.google.android.m4b.maps.bq.ak layer,
        Resources resources) {
      // The new layer is built from layer.p() with kind bb.a and is then styled like the others.
      com.google.android.m4b.maps.bq.ak newLayer =
          com.google.android.m4b.maps.bq.ak.a(layer.p(), bb.a, resources, resourceCache,
              tileLoader);
      v.b(newLayer, styleParam);
      return newLayer;
    }

    public com.google.android.m4b.maps.bq.ak c(bb kind, Resources resources) {
      // Builds through ak.b with no style; a(int) uses this only for the kind named by
      // mapLayerConfig.
      return com.google.android.m4b.maps.bq.ak.b(kind, resources, resourceCache, tileLoader);
    }

    public com.google.android.m4b.maps.bq.ak a(bb kind, Resources resources) {
      // Builds through ak.c with no style; a(int) uses this for every map-type kind other than the
      // config's.
      return com.google.android.m4b.maps.bq.ak.c(kind, resources, resourceCache, tileLoader);
    }

  }

  /**
   * These two fields are read when an event arrives, and H uses them to decide whether
   * pointCallback stays registered.
   */
  private y longClickListener;
  private aa clickListener;
  /**
   * s and t hold the optional layers added by a(boolean) and c(boolean); null means the layer is
   * not present.
   */
  private com.google.android.m4b.maps.bq.q s;
  private com.google.android.m4b.maps.bq.q t;
  /**
   * Holds the extra layer added by a(int); it stays null for type 0, for the default case and when
   * the kind is bb.a.
   */
  private com.google.android.m4b.maps.bq.q mapTypeLayer;
  /**
   * Non-null only while b(boolean) has the scale layer enabled.
   */
  private z scaleLayer;
  /**
   * Starts at 1, which falls in the default branch of a(int); it records the last requested type
   * so that n() can replay it.
   */
  private int mapType = 1;
  private final com.google.android.m4b.maps.bp.f tileLoader;
  private ae styleConfig;
  private final CameraController a;
  private final t b;
  private final aq mapEvents;
  private final l e_5;
  private final com.google.android.m4b.maps.ay.d accessibilityItems;
  private com.google.android.m4b.maps.by.v accessibilityDelegate;
  private final com.google.android.m4b.maps.ay.b_2 cameraChanges;
  private final com.google.android.m4b.maps.ay.a_2 c_5;
  private final com.google.android.m4b.maps.ay.j m;
  private final com.google.android.m4b.maps.ay.i j;
  private final com.google.android.m4b.maps.ay.h scaleController;
  private final v.a_2 layerFactory;
  private com.google.android.m4b.maps.by.c mapLayerConfig;
  private final bs renderingSurface;
  private final p n;
  /**
   * One instance is reused for every registration, so toggling listeners never builds a new
   * callback.
   */
  private final com.google.android.m4b.maps.bq.v.b_2 pointCallback;
  private final x deferredCompassShow;

  private v(
      Context context,
      Resources resources,
      CameraController camera,
      aq mapEvents,
      v.a_2 layerFactory,
      com.google.android.m4b.maps.ay.h scaleController,
      ScheduledExecutorService executor,
      View backdrop,
      com.google.android.m4b.maps.by.h params,
      String styleParam,
      boolean indoorEnabled,
      TextView compass,
      com.google.android.m4b.maps.by.ao viewController,
      ae styleConfig,
      bx options,
      bs renderingSurface,
      com.google.android.m4b.maps.bz.e resourceCache,
      com.google.android.m4b.maps.bp.f tileLoader,
      com.google.android.m4b.maps.bp.e tileLoaderFactory,
      com.google.android.m4b.maps.by.c mapLayerConfig) {
    super(context, resources, compass, params.e(), resourceCache, tileLoader, tileLoaderFactory,
        mapLayerConfig);
    this.tileLoader = tileLoader;
    this.styleConfig = styleConfig;
    this.a = camera;
    // The tilt limit is set on the camera before it is wrapped by t and passed to
    // a(CameraController).
    this.a.setMaxTilt(67.5F);
    b = new t(this.a, this);
    a(this.a);
    // Indoor support follows the constructor parameter.
    i(true);
    j(indoorEnabled);
    this.mapEvents = mapEvents;
    // The event hub gets an empty aq.b_2 before it is attached to the camera.
    this.mapEvents.a(new aq.b_2() {});
    this.a.setMapEvents(this.mapEvents);
    e_5 = new l(this, executor, tileLoader);
    // The accessibility items are built from this view, the camera wrapper b and styleConfig, and
    // the delegate wraps them.
    accessibilityItems = com.google.android.m4b.maps.ay.d.a(this, b, this.styleConfig);
    accessibilityDelegate = new com.google.android.m4b.maps.by.v(this, accessibilityItems);
    // The accessibility delegate is notified from a(boolean, boolean) and a(float, float), and
    // it gets the first chance at hover events.
    ViewCompat.setAccessibilityDelegate(this, accessibilityDelegate);
    // cameraChanges and c_5 share this one main-looper handler, and c_5 also receives
    // cameraChanges itself.
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    cameraChanges = new com.google.android.m4b.maps.ay.b_2(mainHandler);
    b.a(cameraChanges);
    c_5 = new com.google.android.m4b.maps.ay.a_2(this, b, mainHandler, cameraChanges);
    m = new com.google.android.m4b.maps.ay.j(this);
    j = com.google.android.m4b.maps.ay.i.a(this, viewController, renderingSurface);
    this.scaleController = scaleController;
    this.layerFactory = layerFactory;
    this.mapLayerConfig = mapLayerConfig;
    this.renderingSurface = renderingSurface;
    if (!ak.a(styleParam)) {
      // Under the same ak.a test as the factory, a bb.a layer is added through b(bb, Resources),
      // which styles it.
      a(this.layerFactory.b(bb.a, getResources()));
    }
    final Executor mapRenderExecutor = ag.a();
    // p receives the view, the backdrop, params.a(), the flag false, the executor from ag.a() and
    // options.
    n = new p(this, backdrop, params.a(), false, mapRenderExecutor, options);
    // Method a forwards to clickListener and b to longClickListener, each after converting the
    // point with c.a. Because the fields are read at call time, a later setter change takes effect
    // without rebuilding the callback.
    pointCallback = new com.google.android.m4b.maps.bq.v.b_2() {
      @Override
      public final void a(ab point) {
        // A null listener means the event is dropped silently.
        if (clickListener != null) {
          try {
            clickListener.a(com.google.android.m4b.maps.ay.c.a(point));
          } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
          }
        }
      }

      @Override
      public final void b(ab point) {
        if (longClickListener != null) {
          try {
            longClickListener.a(com.google.android.m4b.maps.ay.c.a(point));
          } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
          }
        }
      }
    };

    // Calls the superclass version directly, skipping this class's override.
    deferredCompassShow = new x(new Runnable() {
      @Override
      public final void run() {
        // Going through v.super skips the override in this class, which would first run
        // accessibilityDelegate.a() and then reach the superclass. The deferred call therefore skips
        // that step.
        v.super.a(true, false);
      }
    });
    // Chooses between bx.c.u and bx.c.t based on az.a_2.a(resources).
    a(com.google.android.m4b.maps.az.a_2.a(resources) ? com.google.android.m4b.maps.bx.c.u
        : com.google.android.m4b.maps.bx.c.t);
    // The accessibility items' c() and e_5 are both passed to the same a(q) overload that adds the
    // other layers.
    a(accessibilityItems.c());
    a((com.google.android.m4b.maps.bq.q) e_5);
  }

  /**
   * Registers the point listener only while one of the listeners is set.
   */
  private final void H() {
    // The shared point callback stays registered only while at least one of the listeners is set.
    // Once both are cleared, it is unregistered so no point events are delivered.
    if (longClickListener == null && clickListener == null) {
      // Registering null happens only when both listeners are null; if either one is set, the
      // shared callback is registered.
      a((com.google.android.m4b.maps.bq.v.b_2) null);
    } else {
      a(pointCallback);
    }
  }

  @Override
  public final void a() {
    // The order is fixed: the scale layer is removed, indoor is turned off and the tile loader's
    // c() runs, all before the superclass a() runs.
    b(false);
    j(false);
    tileLoader.c();
    super.a();
  }

  @Override
  public final void b() {
    // Runs j.a() and then the deferred compass call held by deferredCompassShow.
    j.a();
    deferredCompassShow.a();
  }

  @Override
  public final void a(y listener) {
    longClickListener = listener;
    H();
  }

  @Override
  public final void a(aa listener) {
    clickListener = listener;
    H();
  }

  @Override
  public final void a(u.a_2 listener) {
    // Only whether listener is null matters; a non-null listener installs a callback whose a and b
    // both return false.
    if (listener == null) {
      a((com.google.android.m4b.maps.bq.v.a_2) null);
    } else {
      a(new com.google.android.m4b.maps.bq.v.a_2() {
        @Override
        public final boolean a(ab pt) {
          return false;
        }

        @Override
        public final boolean b(ab pt) {
          return false;
        }
      });
    }
  }

  @Override
  public final boolean canScrollHorizontally(int direction) {
    // The direction argument is ignored; both axes report A().
    return A();
  }

  @Override
  public final boolean canScrollVertically(int direction) {
    return A();
  }

  @Override
  public final com.google.android.m4b.maps.bq.n c() {
    return E().f();
  }

  @Override
  public final View d() {
    return this;
  }

  @Override
  public final com.google.android.m4b.maps.by.k e() {
    return c_5;
  }

  @Override
  public final com.google.android.m4b.maps.by.j f() {
    return cameraChanges;
  }

  @Override
  public final at.a_2 g() {
    return accessibilityItems;
  }

  @Override
  public final ax h() {
    return e_5;
  }

  @Override
  public final av.a_2 i() {
    return m;
  }

  @Override
  public final com.google.android.m4b.maps.by.ae j() {
    return scaleController;
  }

  @Override
  public final bg k() {
    return n;
  }

  /**
   * Calling this twice with true adds only one layer, because s is checked first. The return value
   * echoes the request rather than reading back state.
   */
  @Override
  public final boolean a(boolean enabled) {
    if (enabled) {
      if (s == null) {
        s = layerFactory.a(getResources());
        a(s);
      }
    } else if (s != null) {
      b(s);
      s = null;
    }
    return enabled;
  }

  private final boolean I() {
    // Returns false when scaleController is null, so b(boolean) reports false in that case.
    return scaleController != null && scaleController.d();
  }

  @Override
  public final boolean b(boolean enabled) {
    // Nothing changes when the requested state already matches I(); for example, b(true) while the
    // layer is already on returns true and adds no second layer.
    if (scaleController != null && I() != enabled) {
      if (enabled) {
        // Enabling can still fail when scaleController.a() returns false. In that case no layer is
        // added and the method returns the unchanged state from I().
        if (scaleController.a()) {
          scaleLayer = layerFactory.b(getResources());
          a((com.google.android.m4b.maps.bq.q) scaleLayer);
        }
      } else {
        // The event hook is cleared before the layer is removed and released. After that, scaleLayer
        // is set to null so a later enable builds a fresh layer.
        mapEvents.a((aq.a_2) null);
        b(scaleLayer);
        scaleLayer.i();
        scaleLayer = null;
        scaleController.b();
      }
    }
    return I();
  }

  @Override
  public final boolean c(boolean enabled) {
    if (enabled) {
      if (t == null) {
        t = layerFactory.a(F(), getResources());
        a(t);
      }
    } else if (t != null) {
      b(t);
      t = null;
    }
    return enabled;
  }

  /**
   * A config whose a() is true overrides type, which gives its kind with AMBIENT. Without one, the
   * type selects the kind: for example, 3 gives bb.e with TERRAIN, 4 gives bb.d with HYBRID, and 1
   * or any unlisted value such as 7 gives bb.a with NORMAL.
   */
  @Override
  public final void a(int type) {
    bb kind;
    com.google.android.m4b.maps.bq.i mapStyle;
    if (mapLayerConfig != null && mapLayerConfig.a()) {
      kind = mapLayerConfig.c();
      mapStyle = com.google.android.m4b.maps.bq.i.AMBIENT;
    } else {
      switch (type) {
        case 0:
          // No layer to add.
          mapStyle = com.google.android.m4b.maps.bq.i.RASTER_ONLY;
          kind = null;
          break;
        case 2:
          kind = bb.d;
          mapStyle = com.google.android.m4b.maps.bq.i.RASTER_ONLY;
          break;
        case 3:
          kind = bb.e;
          mapStyle = com.google.android.m4b.maps.bq.i.TERRAIN;
          break;
        case 4:
          kind = bb.d;
          mapStyle = com.google.android.m4b.maps.bq.i.HYBRID;
          break;
        default:
          kind = bb.a;
          mapStyle = com.google.android.m4b.maps.bq.i.NORMAL;
          break;
      }
    }
    // The previous layer is always removed first, so repeated calls never stack map-type layers.
    if (mapTypeLayer != null) {
      b(mapTypeLayer);
      mapTypeLayer = null;
    }
    // Kind bb.a adds no layer here, so the default case only changes the style.
    if (kind != null && kind != bb.a) {
      // A layer matching the config's kind is built through layerFactory.c; every other kind is
      // built through layerFactory.a.
      if (mapLayerConfig != null && kind == mapLayerConfig.c()) {
        mapTypeLayer = layerFactory.c(kind, getResources());
      } else {
        mapTypeLayer = layerFactory.a(kind, getResources());
      }
      a(mapTypeLayer);
    }
    // The requested type is stored even when the config overrode it, so n() replays the caller's
    // type.
    this.mapType = type;
    a(mapStyle);
  }

  @Override
  public final void l() {
    an.c();
  }

  @Override
  public final void a(boolean visible, boolean animate) {
    // The delegate is notified before the superclass handles the change.
    accessibilityDelegate.a();
    super.a(visible, animate);
  }

  @Override
  public final void a(float angleRad, float scaleFactor) {
    accessibilityDelegate.a();
    super.a(angleRad, scaleFactor);
  }

  @Override
  public final boolean dispatchHoverEvent(MotionEvent event) {
    // The superclass sees the hover event only when the accessibility delegate does not consume
    // it.
    return accessibilityDelegate.dispatchHoverEvent(event) ? true : super.dispatchHoverEvent(event);
  }

  @Override
  public final com.google.android.m4b.maps.by.c m() {
    return mapLayerConfig;
  }

  @Override
  public final void n() {
    // Without a config, nothing is replayed.
    if (mapLayerConfig != null) {
      a(mapType);
    }
  }

  @Override
  public final void a(final com.google.android.m4b.maps.aa.ag listener) {
    if (listener == null) {
      E().i().a((com.google.android.m4b.maps.bq.d.a_2) null);
    } else {
      E().i().a(new com.google.android.m4b.maps.bq.d.a_2() {
        @Override
        public final void a(com.google.android.m4b.maps.bq.c item) {
          af.d();
          // Only bv.g items are reported; any other item is ignored without calling the listener.
          if (item instanceof com.google.android.m4b.maps.bv.g) {
            ac placeInfo = ((com.google.android.m4b.maps.bv.g) item).l();
            String name = placeInfo.f();
            ab loc = placeInfo.c();
            // Latitude comes from loc.e() and longitude from loc.g(), and they are paired with the
            // place name and item.h().
            LatLng latLng = new LatLng(loc.e(), loc.g());
            PointOfInterest pointOfInterest = new PointOfInterest(latLng, name, item.h());
            try {
              listener.a(pointOfInterest);
            } catch (RemoteException e) {
              throw new RuntimeRemoteException(e);
            }
          }
        }
      });
    }
  }

  @Override
  public final void o() {
    super.o();
  }

  @Override
  public final void p() {
    // Both p() and q() call renderingSurface.f() after the superclass step.
    super.p();
    renderingSurface.f();
  }

  @Override
  public final void q() {
    super.q();
    renderingSurface.f();
  }

  @Override
  public final void r() {
    super.r();
  }

  @Override
  public final void a(float minZoom) {
    // The zoom and bounds setters here pass their values straight to the CameraController without
    // checking them.
    a.setMinZoomPreference(minZoom);
  }

  @Override
  public final void b(float maxZoom) {
    a.setMaxZoomPreference(maxZoom);
  }

  @Override
  public final void s() {
    a.resetMinMaxZoomPreference();
  }

  @Override
  public final void a(LatLngBounds bounds) {
    a.setLatLngBoundsForCameraTarget(bounds);
  }
}
