// Stand-in for the map SDK's model class com.google.android.m4b.maps.model.BitmapDescriptor (a marker
// icon); it keeps the resource id or bitmap it was made from.
package com.google.android.m4b.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

  private final int resourceId;
  private final Bitmap bitmap;

  BitmapDescriptor(int resourceId, Bitmap bitmap) {
    this.resourceId = resourceId;
    this.bitmap = bitmap;
  }

  /** The drawable resource id, or 0 for an icon made from a bitmap. */
  public int getResourceId() {
    return resourceId;
  }

  /** The bitmap, or null for an icon made from a resource. */
  public Bitmap getBitmap() {
    return bitmap;
  }
}
