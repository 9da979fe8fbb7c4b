/*
 * Holds a mutable two-dimensional float vector whose operations change this instance and return
 * it, so calls can be chained. It also bridges to Point: setToDifference builds a vector from two
 * points, and offsetPoint moves a point by a vector.
 */
package com.google.android.m4b.maps.geometry;

public final class Vector2 {
    private float x = 0.0f;
    private float y = 0.0f;

    public final Vector2 set(Vector2 v) {
        this.x = v.x;
        this.y = v.y;
        return this;
    }

    public final Vector2 setToDifference(Point v, Point w) {
        // The result points from v to w: v=(1,1) and w=(4,5) give (3,4).
        this.x = w.x - v.x;
        this.y = w.y - v.y;
        return this;
    }

    public final Vector2 add(Vector2 v) {
        this.x += v.x;
        this.y += v.y;
        return this;
    }

    public static Point offsetPoint(Point v, Vector2 w, Point out) {
        // Each component is rounded to the nearest whole number and z is reset to 0: (2,3) plus
        // (0.6,-1.4) gives (3,2,0).
        out.set(v.x + Math.round(w.x), v.y + Math.round(w.y), 0);
        return out;
    }

    public final Vector2 scale(float f) {
        this.x *= f;
        this.y *= f;
        return this;
    }

    public final Vector2 negate() {
        this.x = -this.x;
        this.y = -this.y;
        return this;
    }

    public final float dot(Vector2 v) {
        return (this.x * v.x) + (this.y * v.y);
    }

    public final float length() {
        return (float) Math.sqrt(dot(this));
    }

    public final Vector2 normalize() {
        // A zero-length vector stays zero instead of dividing by zero and turning into NaN.
        float length = length();
        if (length == 0.0f) {
            this.x = 0.0f;
            this.y = 0.0f;
        } else {
            this.x /= length;
            this.y /= length;
        }
        return this;
    }

    public final Vector2 perpendicular() {
        float temp = this.x;
        // Rotates a quarter turn so (1,0) becomes (0,1) and (0,1) becomes (-1,0).
        this.x = -this.y;
        this.y = temp;
        return this;
    }

    public final boolean isLeftOf(Vector2 v) {
        // Tests the sign of the 2D cross product: this=(0,1), v=(1,0) gives 0*0-1*1 = -1, so the
        // result is true.
        return ((this.x * v.y) - (v.x * this.y)) < 0.0f;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || o.getClass() != getClass()) {
            return false;
        }
        Vector2 that = (Vector2) o;
        // Exact float comparison, so a NaN component makes a vector unequal to any other instance.
        return this.x == that.x && this.y == that.y;
    }

    @Override
    public final int hashCode() {
        // Adding 0.0 turns -0.0 into 0.0, which equals treats as the same value.
        return Float.floatToIntBits(this.x + 0.0f) ^ Float.floatToIntBits(this.y + 0.0f);
    }

    public final boolean isZero(float xTolerance, float yTolerance) {
        return this.x == 0.0f && this.y == 0.0f;
    }

    @Override
    public final String toString() {
        return "(" + this.x + "," + this.y + ")";
    }
}
