// Stand-in for a map renderer internal (obfuscated by.v, used only by ay/v): the accessibility
// delegate of a map view. It takes hover events while touch exploration is on and tells
// accessibility services when the view's content changed.
package com.google.android.m4b.maps.by;

import android.content.Context;
import android.support.v4.view.AccessibilityDelegateCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;

public class v extends AccessibilityDelegateCompat {
  private final View host;

  public v(View host, com.google.android.m4b.maps.ay.d items) {
    this.host = host;
  }

  public void a() {
    host.sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED);
  }

  public boolean dispatchHoverEvent(MotionEvent event) {
    AccessibilityManager manager = (AccessibilityManager) host.getContext()
        .getSystemService(Context.ACCESSIBILITY_SERVICE);
    return manager.isEnabled() && manager.isTouchExplorationEnabled();
  }
}
