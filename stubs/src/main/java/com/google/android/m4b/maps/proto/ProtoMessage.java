// Stand-in for the map renderer's protocol buffer message (proto.ProtoMessage): numbered integer
// fields kept in tag order and read and written in the protocol buffer wire format (varints).
package com.google.android.m4b.maps.proto;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class ProtoMessage {
  private final Map<Integer, List<Long>> fields = new TreeMap<Integer, List<Long>>();

  public ProtoMessage(ProtoOptions options) {}

  /** Sets a single-valued field. */
  public void set(int tag, long value) {
    List<Long> values = new ArrayList<Long>();
    values.add(value);
    fields.put(tag, values);
  }

  /** Appends a value to a repeated field. */
  public void add(int tag, int value) {
    List<Long> values = fields.get(tag);
    if (values == null) {
      values = new ArrayList<Long>();
      fields.put(tag, values);
    }
    values.add((long) value);
  }

  /** Reads fields up to the end of the stream; a read field is added to those with its tag. */
  public void readFrom(DataInputStream in) throws IOException {
    int first;
    while ((first = in.read()) != -1) {
      long key = readVarLong(in, first);
      // Only wire type 0 (varint) is read; a protocol buffer parser would also read fixed,
      // length-delimited and group fields, but this stub throws on them.
      if ((key & 7) != 0) {
        throw new IOException("Unsupported wire type " + (key & 7));
      }
      add((int) (key >>> 3), in);
    }
  }

  private void add(int tag, DataInputStream in) throws IOException {
    int first = in.read();
    if (first == -1) {
      throw new EOFException();
    }
    List<Long> values = fields.get(tag);
    if (values == null) {
      values = new ArrayList<Long>();
      fields.put(tag, values);
    }
    values.add(readVarLong(in, first));
  }

  public void writeTo(DataOutputStream out) throws IOException {
    for (Map.Entry<Integer, List<Long>> field : fields.entrySet()) {
      for (long value : field.getValue()) {
        writeVarLong(out, (long) field.getKey() << 3);
        writeVarLong(out, value);
      }
    }
  }

  private static long readVarLong(DataInputStream in, int first) throws IOException {
    long value = first & 0x7F;
    int shift = 7;
    int b = first;
    while ((b & 0x80) != 0) {
      if (shift > 63) {
        throw new IOException("Malformed varint");
      }
      b = in.readUnsignedByte();
      value |= (long) (b & 0x7F) << shift;
      shift += 7;
    }
    return value;
  }

  private static void writeVarLong(DataOutputStream out, long value) throws IOException {
    while ((value & ~0x7FL) != 0) {
      out.write((int) (value & 0x7F) | 0x80);
      value >>>= 7;
    }
    out.write((int) value);
  }
}
