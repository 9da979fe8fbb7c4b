// Stand-in for the map renderer's label key (labeling.LabelKey): the label group a feature belongs
// to; keys are compared by identity, and a hidden group's labels take no place on screen.
package com.google.android.m4b.maps.labeling;

public final class LabelKey {
  private final boolean hidden;

  public LabelKey() {
    this(false);
  }

  public LabelKey(boolean hidden) {
    this.hidden = hidden;
  }

  public boolean isHidden() {
    return hidden;
  }
}
