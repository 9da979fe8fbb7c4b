// Stand-in for the map renderer's feature id (model.FeatureId): a 64-bit id, read from a tile as a
// big-endian long; the extended form carries a second long.
package com.google.android.m4b.maps.model;

import java.io.DataInput;
import java.io.IOException;

public class FeatureId {
  private final long id;

  public FeatureId(long id) {
    this.id = id;
  }

  public static FeatureId read(DataInput in) throws IOException {
    return new FeatureId(in.readLong());
  }

  public static FeatureId readExtended(DataInput in) throws IOException {
    long id = in.readLong();
    return new Extended(id, in.readLong());
  }

  public long value() {
    return id;
  }

  @Override
  public boolean equals(Object o) {
    return o != null && o.getClass() == getClass() && ((FeatureId) o).id == id;
  }

  @Override
  public int hashCode() {
    return (int) (id ^ (id >>> 32));
  }

  @Override
  public String toString() {
    return "0x" + Long.toHexString(id);
  }

  /** An id with a second, extending part. */
  public static final class Extended extends FeatureId {
    private final long extension;

    public Extended(long id, long extension) {
      super(id);
      this.extension = extension;
    }

    @Override
    public boolean equals(Object o) {
      return super.equals(o) && ((Extended) o).extension == extension;
    }

    @Override
    public int hashCode() {
      return 31 * super.hashCode() + (int) (extension ^ (extension >>> 32));
    }

    @Override
    public String toString() {
      return super.toString() + ":0x" + Long.toHexString(extension);
    }
  }
}
