// Stand-in for the renderer's toString builder (ar.ObjectHelper): "Name{a=1, b=true}".
package com.google.android.m4b.maps.ar;

public final class ObjectHelper {
  private ObjectHelper() {
  }

  public static Helper toStringHelper(Object self) {
    return new Helper(self.getClass().getSimpleName());
  }

  /** Collects name=value pairs. */
  public static final class Helper {
    private final StringBuilder text;
    private boolean first = true;

    Helper(String name) {
      text = new StringBuilder(name).append('{');
    }

    public Helper add(String name, int value) {
      return add(name, String.valueOf(value));
    }

    public Helper add(String name, boolean value) {
      return add(name, String.valueOf(value));
    }

    private Helper add(String name, String value) {
      if (!first) {
        text.append(", ");
      }
      first = false;
      text.append(name).append('=').append(value);
      return this;
    }

    @Override
    public String toString() {
      return text.toString() + '}';
    }
  }
}
