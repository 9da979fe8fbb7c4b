/*
 * Reads and writes ints as little-endian base-128 varints. Each byte carries seven value bits, and
 * a set high bit says another byte follows. A non-negative value takes one to five bytes, and a
 * negative one always takes five.
 */
package com.google.android.m4b.maps.geometry;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class VarInts {
    public static int readVarInt(DataInput input) throws IOException {
        int b = input.readUnsignedByte();
        if (b < 128) {
            return b;
        }
        int next = input.readUnsignedByte();
        // For example bytes 0xAC 0x02 give (0xAC&127)|(2<<7) = 44|256 = 300.
        b = (b & 127) | ((next & 127) << 7);
        if (next < 128) {
            return b;
        }
        next = input.readUnsignedByte();
        b |= (next & 127) << 14;
        if (next < 128) {
            return b;
        }
        next = input.readUnsignedByte();
        b |= (next & 127) << 21;
        if (next < 128) {
            return b;
        }
        next = input.readUnsignedByte();
        // Only the low four bits of the fifth byte fit in an int; its higher bits are dropped.
        b |= (next & 127) << 28;
        // Skip any continuation bytes beyond the 32 bits kept.
        while (next >= 128) {
            next = input.readUnsignedByte();
        }
        return b;
    }

    public static void writeVarInt(DataOutput output, int value) throws IOException {
        if (value < 0) {
            // Encodes the unsigned 32-bit value, so -1 is written as 0xFF 0xFF 0xFF 0xFF 0x0F.
            long v = ((long) value) + 4294967296L;
            output.write((int) (128 | v));
            output.write((int) ((v >> 7) | 128));
            output.write((int) ((v >> 14) | 128));
            output.write((int) ((v >> 21) | 128));
            output.write((int) (v >> 28));
        } else if (value < 128) {
            output.write(value);
        } else if (value < 16384) {
            // DataOutput.write keeps only the low eight bits, so 300 is written as 0xAC then 0x02.
            output.write(128 | value);
            output.write(value >> 7);
        } else if (value < 2097152) {
            output.write(128 | value);
            output.write((value >> 7) | 128);
            output.write(value >> 14);
        } else if (value < 268435456) {
            output.write(128 | value);
            output.write((value >> 7) | 128);
            output.write((value >> 14) | 128);
            output.write(value >> 21);
        } else {
            output.write(128 | value);
            output.write((value >> 7) | 128);
            output.write((value >> 14) | 128);
            output.write((value >> 21) | 128);
            output.write(value >> 28);
        }
    }
}
