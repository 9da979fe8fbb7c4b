// Stand-in for a map renderer internal (obfuscated render.an, used only by ay/v): prepares the tile
// layer kinds a map view may build later; c() drops what was prepared. Nothing is fetched.
package com.google.android.m4b.maps.render;

import android.content.Context;
import android.content.res.Resources;

import com.google.android.m4b.maps.at.n;
import com.google.android.m4b.maps.geometry.bb;

import java.util.EnumSet;
import java.util.Set;

public final class an {
  private static final Set<bb> prepared = EnumSet.noneOf(bb.class);

  private an() {
  }

  public static synchronized void a(bb kind, Context context, Resources resources, n apiConfig,
      com.google.android.m4b.maps.bz.e resourceCache, com.google.android.m4b.maps.bp.e factory) {
    prepared.add(kind);
  }

  public static synchronized void c() {
    prepared.clear();
  }
}
