// Stand-in for a map renderer internal (obfuscated az.a_2, used only by ay/v): tells from the
// resources whether the device has a large screen (smallest width of 600 dp or more).
package com.google.android.m4b.maps.az;

import android.content.res.Resources;

public final class a_2 {
  private a_2() {
  }

  public static boolean a(Resources resources) {
    return resources.getConfiguration().smallestScreenWidthDp >= 600;
  }
}
