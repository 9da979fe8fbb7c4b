// Stand-in for the Android Support Library's android.support.v4.view.AccessibilityDelegateCompat:
// a delegate that ViewCompat installs on a view as a framework View.AccessibilityDelegate.
package android.support.v4.view;

import android.view.View;

public class AccessibilityDelegateCompat {
  /**
   * A plain framework delegate; the library's bridge forwards to this object.
   */
  final View.AccessibilityDelegate bridge = new View.AccessibilityDelegate();
}
