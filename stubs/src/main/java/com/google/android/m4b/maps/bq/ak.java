// Stand-in for a map renderer internal (obfuscated bq.ak, used only by ay/v): a tile layer and its
// factories. A layer keeps the style applied to it (p()); the scale kind bb.b gives a render.z.
// Nothing is loaded or drawn.
package com.google.android.m4b.maps.bq;

import android.content.res.Resources;

import com.google.android.m4b.maps.bh.c;
import com.google.android.m4b.maps.bp.f;
import com.google.android.m4b.maps.geometry.bb;
import com.google.android.m4b.maps.render.al;
import com.google.android.m4b.maps.render.z;

public class ak implements q {
  private c style;

  public static al a(Resources resources, bb kind, com.google.android.m4b.maps.bz.e cache, f loader) {
    return kind == bb.b ? new z() : new al();
  }

  public static ak a(bb kind, Resources resources, com.google.android.m4b.maps.bz.e cache,
      f loader) {
    return new ak();
  }

  /** A layer of the given kind with the style of another layer. */
  public static ak a(c style, bb kind, Resources resources, com.google.android.m4b.maps.bz.e cache,
      f loader) {
    ak layer = new ak();
    layer.a(style);
    return layer;
  }

  public static ak b(bb kind, Resources resources, com.google.android.m4b.maps.bz.e cache,
      f loader) {
    return new ak();
  }

  public static ak c(bb kind, Resources resources, com.google.android.m4b.maps.bz.e cache,
      f loader) {
    return new ak();
  }

  public c p() {
    return style;
  }

  public void a(c style) {
    this.style = style;
  }
}
