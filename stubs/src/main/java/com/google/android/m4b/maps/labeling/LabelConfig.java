// Stand-in for the map renderer's labeling settings (labeling.LabelConfig): sizes in pixels before
// scaling, the fade time in milliseconds.
package com.google.android.m4b.maps.labeling;

public final class LabelConfig {
  /** Whether kept labels are checked against the scene bounds rather than their own visibility. */
  public boolean useSceneBounds;
  public float baseSize = 12;
  public float zoomedOutSize = 14;
  public boolean offsetIcons;
  public int fadeMillis = 250;
  public int anchor;
  public float spacing = 1;
  public float textSize = 12;
  public float minSize = 10;
  public float maxSize = 20;
  public float sizeRamp = 1;
}
