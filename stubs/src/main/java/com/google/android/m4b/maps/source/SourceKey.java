// Stand-in for the map renderer's feature source key (source.SourceKey): the default source, or a
// named one; named keys are equal when their names are.
package com.google.android.m4b.maps.source;

public class SourceKey {
  public static final SourceKey DEFAULT = new SourceKey();

  public static final class Named extends SourceKey {
    private final String name;

    public Named(String name) {
      this.name = name;
    }

    @Override
    public boolean equals(Object o) {
      return o instanceof Named && ((Named) o).name.equals(name);
    }

    @Override
    public int hashCode() {
      return name.hashCode();
    }
  }
}
