/*
 * Packs tile coordinates x and y at a zoom level into one long key, consuming one low bit of each
 * per level and ending with a sentinel bit above the packed digits.
 */
package com.google.android.m4b.maps.geometry;

public final class TileKeyEncoder {
    public static long encodeTileKey(int x, int y, int zoom) {
        long tileKey = 0;
        int tileX = x, tileY = y;
        int i = 0;
        int bits = zoom << 1;
        while (i < bits) {
            boolean xb = (x & 1) != 0;
            boolean yb = (y & 1) != 0;
            // Each x,y bit pair becomes a two-bit digit, lowest level first: x=0,y=0 gives 0,
            // x=0,y=1 gives 1, x=1,y=0 gives 3, and x=1,y=1 gives 2.
            if (!xb && !yb) {
                tileKey |= 0L << i;
            } else if (!xb && yb) {
                tileKey |= 1L << i;
            } else if (!xb || !yb) {
                tileKey |= 3L << i;
            } else {
                tileKey |= 2L << i;
            }
            x >>= 1;
            y >>= 1;
            i += 2;
        }
        // Leftover x or y bits mean a coordinate does not fit the zoom, and more than 31 levels
        // would push the sentinel past bit 62.
        if (x != 0 || y != 0 || bits > 62) {
            throw new IllegalArgumentException(String.format("Invalid map tile proto X = %d, Y = %d, zoom = %d", tileX, tileY, zoom));
        }
        // The sentinel marks the digit count, so x=1,y=0 at zoom 1 gives 3|4=7 while x=0,y=0 at
        // zoom 0 gives 1.
        return tileKey | (1L << bits);
    }
}
