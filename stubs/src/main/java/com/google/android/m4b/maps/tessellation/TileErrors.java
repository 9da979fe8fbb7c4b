// Stand-in for the map renderer's tile error types (tessellation.TileErrors).
package com.google.android.m4b.maps.tessellation;

public final class TileErrors {
  private TileErrors() {}

  /** Rings that cannot be turned into a mesh. */
  public static final class VerificationException extends Exception {
    public VerificationException(String message) {
      super(message);
    }
  }
}
