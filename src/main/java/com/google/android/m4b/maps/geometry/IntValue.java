package com.google.android.m4b.maps.geometry;

/**
 * Immutable wrapper around an int.
 */
public final class IntValue {

  /**
   * Set once in the constructor and never changed.
   */
  private final int value;

  public IntValue(int i) {
    this.value = i;
  }

  public int getValue() {
    return value;
  }
}
