/*
 * Holds a transit feature made of an optional origin id and a sorted array of line ids, built
 * through Builder. Equality, hashing, ordering and the text form all depend on the sorting done in
 * the constructor. Because of it, the same ids added in any order give equal features. compareTo
 * orders features by their toString text. writeTo copies the same two parts into a proto message.
 */
package com.google.android.m4b.maps.geometry;

import com.google.android.m4b.maps.common.Objects;
import com.google.android.m4b.maps.common.Preconditions;
import com.google.android.m4b.maps.model.FeatureId;
import com.google.android.m4b.maps.proto.ProtoMessage;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public final class TransitFeature implements MapFeature {
    private final FeatureId origin;
    private final Integer[] lineIds;

    @Override
    public final int compareTo(Object object) {
        MapFeature feature = (MapFeature) object;
        // Ordering is by text form, so it matches equals only as far as toString keys do; a null
        // argument sorts first.
        return feature == null ? 1 : toString().compareTo(String.valueOf(feature));
    }

    protected TransitFeature(FeatureId origin, Integer[] lineIds) {
        Preconditions.checkNotNull(lineIds);
        this.origin = origin;
        // Sorts the caller's array in place and keeps it without a copy, so the caller must not
        // reuse it afterwards.
        Arrays.sort(lineIds);
        this.lineIds = lineIds;
    }

    @Override
    public final MapFeature.FeatureType getType() {
        return MapFeature.FeatureType.TRANSIT;
    }

    @Override
    public final boolean sameAs(MapFeature feature) {
        return this.equals(feature);
    }

    @Override
    public final boolean appliesTo(FeatureKind kind) {
        if (kind == FeatureKind.TRANSIT) {
            // True only for the TRANSIT kind, and only when at least an origin or a line id is
            // present.
            if (!(this.origin != null || this.lineIds.length != 0)) {
                return false;
            }
            else return true;
        }
        else return false;
    }

    @Override
    public final void writeTo(ProtoMessage message) {
        if (this.origin != null) {
            // The origin goes to field 9 once; each line id is appended to repeated field 12 in
            // sorted order.
            message.set(9, this.origin.value());
        }
        Integer[] ids = this.lineIds;
        int length = ids.length;
        for (int i = 0; i < length; i++) {
            message.add(12, ids[i].intValue());
        }
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        // An absent origin prints as empty text, so no origin with ids 5 and 3 gives "|3,5,".
        builder.append(this.origin == null ? "" : this.origin).append("|");
        Integer[] ids = this.lineIds;
        int length = ids.length;
        for (int i = 0; i < length; i++) {
            builder.append(ids[i]).append(",");
        }
        return builder.toString();
    }

    @Override
    public final int hashCode() {
        int hash;
        if (this.origin == null) {
            hash = 0;
        } else {
            hash = this.origin.hashCode();
        }
        // The constant is added whether or not an origin exists, and the ids hash is mixed in only
        // when there is at least one id.
        hash += 31;
        if (this.lineIds.length > 0) {
            hash = hash * 31 + Arrays.hashCode(this.lineIds);
        }
        return hash;
    }

    @Override
    public final boolean equals(Object obj) {
        boolean equal = true;
        if (this != obj) {
            if (obj == null) {
                if (!(this.origin == null && this.lineIds.length == 0)) {
                    equal = false;
                }
                return equal;
            } else if (!(obj instanceof TransitFeature)) {
                return false;
            } else {
                TransitFeature other = (TransitFeature) obj;
                if (!Objects.equal(this.origin, other.origin)) {
                    return false;
                }
                if (!Arrays.equals(this.lineIds, other.lineIds)) {
                    equal = false;
                }
                return equal;
            }
        }
        return true;
    }

    public static final class Builder {
        private static final Integer[] EMPTY_IDS = new Integer[0];
        private FeatureId origin;
        /**
         * A set, so adding the same line id twice keeps one copy.
         */
        private Set<Integer> lineIds;

        public Builder() {
            this.lineIds = new HashSet();
        }

        public final Builder setOrigin(FeatureId origin) {
            this.origin = origin;
            return this;
        }

        public final Builder addLineId(int id) {
            this.lineIds.add(Integer.valueOf(id));
            return this;
        }

        public final TransitFeature build() {
            // Line id -1 wipes every collected id, so the built feature carries the origin only.
            if (this.lineIds.contains(Integer.valueOf(-1))) {
                this.lineIds.clear();
            }
            return new TransitFeature(this.origin, this.lineIds.toArray(EMPTY_IDS));
        }
    }
}
