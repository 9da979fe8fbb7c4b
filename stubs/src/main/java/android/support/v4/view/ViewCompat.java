// Stand-in for the Android Support Library's android.support.v4.view.ViewCompat (only the call the
// map view makes).
package android.support.v4.view;

import android.view.View;

public final class ViewCompat {
  private ViewCompat() {
  }

  public static void setAccessibilityDelegate(View view, AccessibilityDelegateCompat delegate) {
    view.setAccessibilityDelegate(delegate == null ? null : delegate.bridge);
  }
}
