package com.google.android.m4b.maps.storage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.Log;
import android.util.Pair;

import com.google.android.m4b.maps.proto.ProtoMessage;
import com.google.android.m4b.maps.proto.ProtoOptions;
import com.google.android.m4b.maps.at.DebugLog;
import com.google.android.m4b.maps.geometry.DecodeContext;
import com.google.android.m4b.maps.geometry.FeatureKind;
import com.google.android.m4b.maps.geometry.TileType;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.zip.CRC32;

/**
 * Static helpers for reading and writing protos and for encoding tile keys.
 *
 */
public class StorageUtil {

  private static final String logTag = StorageUtil.class.getSimpleName();

  /**
   * Cumulative offsets for tile levels 0 to 21.
   */
  private static final long[] levelOffsets;
  static {
    // Entry n holds the count of all tiles on levels 0..n minus one, since level n has 4^n tiles;
    // levels 0 and 1 give 0 and 4.
    long[] levelOffsetsLocal = new long[22];
    long offset = 0;
    for (int level = 0; level < 22; ++level) {
      offset += 1L << (level << 1);
      levelOffsetsLocal[level] = offset - 1;
    }
    levelOffsets = levelOffsetsLocal;
  }

  /**
   * Number of bits to shift the TileType hash value when calculating key.
   */
  private static int hashShift;

  static {
    // Level 21 totals about 2^42 tiles, so this sign test does not trigger and 64 is never chosen.
    if (levelOffsets[21] < 0) {
      hashShift = 64;
    } else {
      int tileBits = 0;
      // Counts the bits of the largest tile index so the TileType hash sits just above them.
      for (long x = levelOffsets[21]; x != 0;
          x >>= 1) {
        tileBits += 1;
      }
      hashShift = tileBits;
    }
  }

  // Don't instantiate this class (it is purely a collection of static methods).
  private StorageUtil() {}

  /**
   * Reads a Protocol Buffer message (serialized binary format) from a given
   * file and returns a corresponding ProtoMessage instance.
   * @param context     the Android context
   * @param file        the name of the input file to read the proto from
   * @param options     ProtoOptions object to use to construct ProtoMessage
   * @return            a new ProtoMessage with the desired contents, or null
   */
  public static ProtoMessage readFromFile(
      Context context, String file, ProtoOptions options) {
    DataInputStream dataInputStream = null;
    ProtoMessage proto = null;
    boolean fail = false;
    try {
      dataInputStream = new DataInputStream(new BufferedInputStream(
          context.openFileInput(file), 4096));
      proto = new ProtoMessage(options);
      proto.readFrom(dataInputStream);
    } catch (IOException e) {
      fail = true;
    } catch (RuntimeException e) {
      fail = true;
    } finally {
      // Any failure, including a partly read message, returns null rather than a half-filled
      // proto.
      if (fail) {
        if (DebugLog.isLoggable(logTag, Log.DEBUG)) {
          Log.d(logTag, "readProtoFromFile failed: " + file);
        }
        proto = null;
      }
      if (dataInputStream != null) {
        try {
          dataInputStream.close();
        } catch (IOException ignore) {}
      }
    }
    return proto;
  }

  /**
   * Writes a Protocol Buffer message to a file as a serialized binary string.
   * @param context   the Android context
   * @param proto     the ProtoMessage to be written
   * @param file      the name of the file to write to (will be overwritten).
   * @return          true if succeeded, otherwise false
   */
  public static boolean writeToFile(
      Context context, ProtoMessage proto, String file) {
    boolean success = true;
    DataOutputStream dataOutput = null;
    try {
      dataOutput  = new DataOutputStream(context.openFileOutput(
          file, Context.MODE_PRIVATE));
      proto.writeTo(dataOutput);
      dataOutput.close();
    } catch (IOException e) {
      if (DebugLog.isLoggable(logTag, Log.DEBUG)) {
        Log.d(logTag, "writeProtoToFile failed: " + e.getMessage());
      }
      success = false;
      // Don't leave around a corrupt file!
      if (dataOutput != null) {
        try {
          dataOutput.close();
        } catch (IOException ignore) {}
        File f = context.getFileStreamPath(file);
        f.delete();
      }
    }
    return success;
  }

  /**
   * Encodes a tile key as an eight byte number (contained in the 'Long' in
   * the return type) and a String so that the pair is unique. For a standard
   * tile type the String element is null; otherwise the long has its top bit
   * set and both parts of the pair are needed.
   */
  public static Pair<Long, String> encodeKey(FeatureKind fk,
      DecodeContext context) {
    DecodeContext s = context.withTileType(
        context.getTileType().forFeature(fk));
    TileType tt = s.getTileType();
    Long key;
    if (tt.isStandard()) {
      // Standard layout is 5 bits of zoom, 29 bits of x and 29 bits of y; higher bits are masked
      // away.
      key = (((long) s.getZoom() & 0x1f) << 58)
            | (((long) s.getX() & 0x1fffffff) << 29)
            | ((long) s.getY() & 0x1fffffff);
    } else {
      long level = s.getZoom();
      // Tiles of lower levels come first; for level 2, offset is levelOffsets[1] + 1 = 5.
      long offset = level == 0 ? 0 : (levelOffsets[(int) level - 1] + 1);
      long indexInLevel = ((long) s.getY() << level) + s.getX();
      // Bit 63 marks a non-standard key, which makes the key negative so decodeKey returns null
      // for it.
      key = ((long) tt.hashCode() << hashShift) | ((offset + indexInLevel) | 1L << 63);
    }
    String typeName =  tt.isStandard() ? null : String.valueOf(tt);
    return new Pair<Long, String>(key, typeName);
  }

  /**
   * Decodes a long created by encodeKey() for a standard tile type. Returns
   * null for negative keys and does not attempt to decode the string
   * component.
   */
  public static DecodeContext decodeKey(long key) {
    if (key < 0) {
      return null;
    } else {
      return new DecodeContext(
          (int) ((key >> 58) & 0x1f),
          (int) ((key >> 29) & 0x1fffffff),
          (int) (key & 0x1fffffff));
    }
  }

  /**
   * Returns a long hash value for a String by using both CRC32 and the 
   * standard Object.hashCode()
   */
  public static long hashString(String string) {
    CRC32 crc32 = new CRC32();
    byte[] stringBytes = {};
    try {
      stringBytes = string.getBytes("UTF-8");
      crc32.update(stringBytes);
    } catch (UnsupportedEncodingException e) {
      // never happens
    }
    // CRC32 fills the upper 32 bits and String.hashCode the lower 32; the mask stops sign
    // extension.
    long hash = crc32.getValue() << 32;
    hash |= (long) string.hashCode() & 0xffffffffL;
    return hash; 
  }

  /**
   * Flips the bitmap vertically in place, swapping its red and blue channels,
   * and returns it.
   */
  public static Bitmap mirrorBitmap(Bitmap bitmap) {
    Matrix m = new Matrix();
    int w = bitmap.getWidth();
    int h = bitmap.getHeight();
    // Maps each corner to the one with the opposite y, a vertical flip.
    float[] source = {0, 0, 0, h, w, 0, w, h};
    float[] dest = {0, h, 0, 0, w, h, w, 0};
    m.setPolyToPoly(source, 0, dest, 0, 4);
    // Swaps the first and third channels and keeps the second and alpha.
    ColorMatrix mirrorMatrix = new ColorMatrix(new float[] {
        0, 0, 1, 0, 0,
        0, 1, 0, 0, 0,
        1, 0, 0, 0, 0,
        0, 0, 0, 1, 0,
    });
    Paint paint = new Paint();
    paint.setColorFilter(new ColorMatrixColorFilter(mirrorMatrix));
    // The copy is drawn back onto the original, so the pixels being read are not the ones written.
    Bitmap origBitmap = Bitmap.createBitmap(bitmap);
    Canvas canvas = new Canvas(bitmap);
    canvas.drawBitmap(origBitmap, m, paint);
    return bitmap;
  }
}
