// Stand-in for the map renderer's gesture verdict (gesture.Verdict).
package com.google.android.m4b.maps.gesture;

public enum Verdict {
  YES, NO, MAYBE
}
