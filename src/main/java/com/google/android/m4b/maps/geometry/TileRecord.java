/*
 * Decodes one record of a map tile from a stream into one of four immutable subclasses. read takes
 * a leading flag byte; flag values 1 and 2 decide which fields follow. So the stream must be read
 * in exactly the order read uses. For tile type 11 the result is a decoded feature or an empty
 * record; for other types it is a decoded feature with an optional sequence number, or a plain or
 * extended feature id.
 */
package com.google.android.m4b.maps.geometry;

import com.google.android.m4b.maps.model.FeatureId;
import java.io.DataInput;
import java.io.IOException;

public class TileRecord {
    protected final FeatureId source;
    protected final Feature payload;
    protected final int flags;
    protected final int sequence;

    public static final class IndexedRecord extends TileRecord {
        public IndexedRecord(Feature payload, int flags, int sequence) {
            // Flag 1 is forced on, so an indexed record reports a payload even when the caller's
            // flags lack it.
            super(null, payload, flags | 1, sequence);
        }
    }

    public static final class PayloadRecord extends TileRecord {
        public PayloadRecord(Feature payload) {
            super(null, payload, 0, 0);
        }
    }

    public static final class SourceRecord extends TileRecord {
        public SourceRecord(FeatureId source) {
            // Flag 2 marks an extended id, matching how read chooses readExtended over read;
            // sequence -1 means none.
            super(source, null, source instanceof FeatureId.Extended ? 2 : 0, -1);
        }
    }

    public static final class EmptyRecord extends TileRecord {
        public EmptyRecord() {
            super(null, null, 0, 0);
        }
    }

    protected TileRecord(FeatureId source, Feature payload, int flags, int sequence) {
        this.source = source;
        this.payload = payload;
        this.flags = flags;
        this.sequence = sequence;
    }

    public static TileRecord read(DataInput input, TileHeader header) throws IOException {
        int flags = input.readUnsignedByte();
        // Type 11 records are read without checking flag 2 and never carry a feature id.
        if (header.getType() == 11) {
            // This tile type carries a varint that is read and discarded.
            VarInts.readVarInt(input);
            if (BitFlags.isSet(flags, 1)) {
                Feature feature = TileDecoder.decodeFeature(input, header);
                return new PayloadRecord(feature);
            }
            return new EmptyRecord();
        }
        // Stays -1 unless flag 2 follows a decoded feature.
        int sequence = -1;
        FeatureId id;
        if (BitFlags.isSet(flags, 1)) {
            Feature feature = TileDecoder.decodeFeature(input, header);
            if (BitFlags.isSet(flags, 2)) {
                sequence = VarInts.readVarInt(input);
            }
            return new IndexedRecord(feature, flags, sequence);
        } else if (BitFlags.isSet(flags, 2)) {
            id = FeatureId.readExtended(input);
        } else {
            id = FeatureId.read(input);
        }
        return new SourceRecord(id);
    }

    static boolean hasSecondaryFlag(int flags) {
        return BitFlags.isSet(flags, 2);
    }
}
