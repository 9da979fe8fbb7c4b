// Stand-in for the map renderer's tile feature decoder (geometry.TileDecoder). It reads a feature
// as a mesh: varint type, varint level, varint byte count and the bytes.
package com.google.android.m4b.maps.geometry;

import java.io.DataInput;
import java.io.IOException;

public final class TileDecoder {
  private TileDecoder() {}

  public static Feature decodeFeature(DataInput in, TileHeader header) throws IOException {
    int type = VarInts.readVarInt(in);
    int level = VarInts.readVarInt(in);
    int length = VarInts.readVarInt(in);
    if (length < 0) {
      throw new IOException("Invalid feature length: " + length);
    }
    byte[] data = new byte[length];
    in.readFully(data);
    return new MeshFeature(type, data, level, null, new int[0]);
  }
}
