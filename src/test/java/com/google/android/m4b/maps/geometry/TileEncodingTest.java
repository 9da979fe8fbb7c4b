package com.google.android.m4b.maps.geometry;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Pair;

import com.google.android.m4b.maps.model.FeatureId;
import com.google.android.m4b.maps.proto.ProtoMessage;
import com.google.android.m4b.maps.proto.ProtoOptions;
import com.google.android.m4b.maps.storage.StorageUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** Job 20: tile and feature encoding. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TileEncodingTest {

  /**
   * DataOutputStream-free helper: write keeps only the low 8 bits of each int.
   */
  private static DataInputStream in(int... bytes) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    for (int b : bytes) {
      out.write(b);
    }
    return new DataInputStream(new ByteArrayInputStream(out.toByteArray()));
  }

  private static byte[] bytes(ProtoMessage message) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    message.writeTo(new DataOutputStream(out));
    return out.toByteArray();
  }

  @Test
  public void tilesAndFeaturesAreWrittenAndReadBack() throws IOException {
    int[] values = {0, 127, 128, 300, 16384, 1 << 28, -1};
    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    for (int v : values) {
      VarInts.writeVarInt(new DataOutputStream(buffer), v);
    }
    DataInputStream varints = new DataInputStream(new ByteArrayInputStream(buffer.toByteArray()));
    for (int v : values) {
      assertEquals(v, VarInts.readVarInt(varints));
    }
    // Seven payload bits a byte: 0 and 127 take 1 byte, 128 and 300 take 2, 2^14 takes 3, and both
    // 2^28 and -1 take 5, 19 bytes in all.
    assertEquals(1 + 1 + 2 + 2 + 3 + 5 + 5, buffer.size());

    assertEquals(7, TileKeyEncoder.encodeTileKey(1, 0, 1));
    assertEquals(25, TileKeyEncoder.encodeTileKey(2, 3, 2));
    try {
      TileKeyEncoder.encodeTileKey(2, 0, 1);
      fail();
    } catch (IllegalArgumentException expected) {
    }

    // Tile 1/1/0 has its south-west corner at the world origin, so offsets are coordinates.
    DecodeContext tile = new DecodeContext(1, 1, 0);
    // A count of 3, then x, y, z for each vertex: (10, 20, 0), (30, 20, 0), (10, 40, 0).
    Ring ring = Ring.read(in(3, 10, 20, 0, 30, 20, 0, 10, 40, 0), tile);
    assertEquals(3, ring.vertexCount());
    assertEquals(new Point(30, 20, 0), ring.getVertex(1));
    // Three vertices (0, 0, 0), (40, 0, 0), (0, 40, 0) make one triangle.
    TriangleList triangles = TriangleList.read(in(3, 0, 0, 0, 40, 0, 0, 0, 40, 0), tile);
    assertEquals(1, triangles.triangleCount());
    ShapeVisitor visitor = new ShapeVisitor(1);
    triangles.forEachTriangle(visitor);
    assertTrue(visitor.contains(new Point(10, 10)));
    // (30, 30) lies beyond the edge x + y = 40.
    assertFalse(visitor.contains(new Point(30, 30)));
    try {
      // A count with no vertex bytes after it fails with IOException instead of yielding a short
      // list.
      TriangleList.read(in(4), tile);
      fail();
    } catch (IOException expected) {
    }

    // Flags 3: a payload (type 5, level 2, 3 bytes) followed by its sequence 9.
    TileRecord record = TileRecord.read(in(3, 5, 2, 3, 1, 2, 3, 9), new TileHeader(0));
    assertTrue(record instanceof TileRecord.IndexedRecord);
    assertEquals(9, record.sequence);
    assertArrayEquals(new byte[] {1, 2, 3}, ((MeshFeature) record.payload).getData());
    assertEquals(2, record.payload.getLevel());
    // Flags 2: an extended source id; flags 0: a plain one.
    TileRecord extended = TileRecord.read(
        in(2, 0, 0, 0, 0, 0, 0, 0, 42, 0, 0, 0, 0, 0, 0, 0, 7), new TileHeader(0));
    assertEquals(new FeatureId.Extended(42, 7), extended.source);
    assertEquals(-1, extended.sequence);
    assertTrue(TileRecord.hasSecondaryFlag(extended.flags));
    // A single eight-byte id, 42.
    TileRecord plain = TileRecord.read(in(0, 0, 0, 0, 0, 0, 0, 0, 42), new TileHeader(0));
    assertEquals(new FeatureId(42), plain.source);
    // Under this header the same leading flag byte yields an empty record.
    assertTrue(TileRecord.read(in(0, 5), new TileHeader(11)) instanceof TileRecord.EmptyRecord);

    TransitFeature transit = new TransitFeature.Builder()
        .setOrigin(plain.source).addLineId(7).addLineId(3).build();
    // Line ids added in the other order: equality, hash, ordering and text all ignore the
    // insertion order.
    TransitFeature same = new TransitFeature.Builder()
        .setOrigin(new FeatureId(42)).addLineId(3).addLineId(7).build();
    assertEquals(same, transit);
    assertEquals(same.hashCode(), transit.hashCode());
    assertEquals(0, transit.compareTo(same));
    // The origin in hex (42 = 0x2a), then each line id in ascending order, each followed by a
    // comma.
    assertEquals("0x2a|3,7,", transit.toString());
    assertTrue(transit.appliesTo(FeatureKind.TRANSIT));
    assertFalse(transit.appliesTo(FeatureKind.BASE));
    // A -1 line id leaves the list empty, dropping the 7 added before it as well.
    assertEquals("0x2a|", new TransitFeature.Builder()
        .setOrigin(plain.source).addLineId(7).addLineId(-1).build().toString());
  }

  @Test
  public void storageUtilEncodesKeysAndStoresProtosAndBitmaps() throws IOException {
    Pair<Long, String> key =
        StorageUtil.encodeKey(FeatureKind.BASE, new DecodeContext(12, 1234, 567));
    // A base-kind key has no name part and decodes back to zoom, x and y.
    assertNull(key.second);
    DecodeContext decoded = StorageUtil.decodeKey(key.first);
    assertEquals(12, decoded.getZoom());
    assertEquals(1234, decoded.getX());
    assertEquals(567, decoded.getY());
    Pair<Long, String> transitKey =
        StorageUtil.encodeKey(FeatureKind.TRANSIT, new DecodeContext(2, 1, 1));
    assertEquals("transit", transitKey.second);
    // A transit key is negative and carries its kind's name; decodeKey gives null for it.
    assertTrue(transitKey.first < 0);
    assertNull(StorageUtil.decodeKey(transitKey.first));

    // CRC32("abc") above "abc".hashCode().
    assertEquals(0x352441C200017862L, StorageUtil.hashString("abc"));

    Context context = RuntimeEnvironment.getApplication();
    ProtoMessage message = new ProtoMessage(new ProtoOptions());
    new TransitFeature.Builder().setOrigin(new FeatureId(42)).addLineId(3).build()
        .writeTo(message);
    assertTrue(StorageUtil.writeToFile(context, message, "transit.pb"));
    ProtoMessage read = StorageUtil.readFromFile(context, "transit.pb", new ProtoOptions());
    // Protobuf tags are (field << 3) | wire type: field 9 holds varint 42 and field 12 holds
    // varint 3.
    assertArrayEquals(new byte[] {9 << 3, 42, 12 << 3, 3}, bytes(read));
    // A missing file gives null rather than an exception.
    assertNull(StorageUtil.readFromFile(context, "missing.pb", new ProtoOptions()));

    Bitmap bitmap = Bitmap.createBitmap(1, 2, Bitmap.Config.ARGB_8888);
    bitmap.setPixel(0, 0, 0xFFFF0000);
    bitmap.setPixel(0, 1, 0xFF00FF00);
    // The bitmap is changed in place: rows flip top to bottom, and red and blue swap, turning red
    // into 0xFF0000FF.
    assertTrue(StorageUtil.mirrorBitmap(bitmap) == bitmap);
    assertEquals(0xFF00FF00, bitmap.getPixel(0, 0));
    assertEquals(0xFF0000FF, bitmap.getPixel(0, 1));
  }
}
