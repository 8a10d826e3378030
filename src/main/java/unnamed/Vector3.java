/*
 * Mutable 3D float vector offering both copying operations that return a new Vector3 and in-place
 * ones that change this vector. Components are public, so callers may also set them directly.
 * Equality compares each component within a small tolerance rather than exactly. Static helpers
 * work on raw three-element float arrays or on lists of vectors.
 */
package unnamed;

import android.util.Log;

import java.util.ArrayList;

public final class Vector3
{
    /**
     * Shared unit vector along +y; its fields are public and mutable, so changing them would
     * affect every user of UP.
     */
    public static final Vector3 UP;
    
    public float x;
    public float y;
    public float z;
    
    static {
        new Vector3();
        UP = new Vector3(0.0f, 1.0f, 0.0f);
    }
    
    /**
     * Copies the components, so later changes to either vector do not affect the other.
     */
    public Vector3(final Vector3 vector3) {
        this.set(vector3);
    }
    
    public Vector3() {
    }
    
    public Vector3(final float x, final float y, final float z) {
        this.setComponents(x, y, z);
    }
    
    /**
     * Reads only indices 0 to 2; a shorter array throws ArrayIndexOutOfBoundsException, and extra
     * elements are ignored.
     */
    public Vector3(final float[] array) {
        this.setFromArray(array);
    }
    
    /**
     * Uses the first three elements only, e.g. [1,2,3] and [4,5,6] give 4 + 10 + 18 = 32.
     */
    public static float dot(final float[] array, final float[] array2) {
        return array[0] * array2[0] + array[1] * array2[1] + array[2] * array2[2];
    }
    
    /**
     * Returns null rather than a zero vector for an empty list, so callers must check; each
     * element must be a Vector3.
     */
    public static Vector3 average(final ArrayList list) {
        if (list.size() == 0) {
            return null;
        }
        float x = 0.0f;
        float y = 0.0f;
        float z = 0.0f;
        for (int i = 0; i < list.size(); ++i) {
            final Vector3 vector3 = (Vector3) list.get(i);
            x += vector3.x;
            y += vector3.y;
            z += vector3.z;
        }
        // Multiplies by the reciprocal of the count, e.g. (0,0,0) and (2,4,6) sum to (2,4,6),
        // times 0.5 gives (1,2,3).
        final float n = 1.0f / list.size();
        return new Vector3(x * n, y * n, z * n);
    }
    
    /**
     * n = 0 yields the first vector's values and n = 1 the second's, e.g. n = 0.25 between (0,0,0)
     * and (4,8,12) gives (1,2,3); n outside 0 to 1 extrapolates.
     */
    public static Vector3 lerp(final Vector3 vector3, final Vector3 vector4, final float n) {
        final float n2 = 1.0f - n;
        final float n3 = vector3.x * n2 + vector4.x * n;
        final float n4 = vector3.y * n2 + vector4.y * n;
        final float n5 = vector3.z * n2;
        return new Vector3(n3, n4, vector4.z * n + n5);
    }
    
    public final Vector3 subtract(final Vector3 vector3) {
        return new Vector3(this.x - vector3.x, this.y - vector3.y, this.z - vector3.z);
    }
    
    /**
     * Right-handed cross product, e.g. (1,0,0) x (0,1,0) = (0,0,1); the result is a new vector.
     */
    public final Vector3 cross(final Vector3 vector3) {
        return new Vector3(this.y * vector3.z - this.z * vector3.y, this.z * vector3.x - this.x * vector3.z, this.x * vector3.y - this.y * vector3.x);
    }
    
    public final Vector3 add(final Vector3 vector3) {
        return new Vector3(this.x + vector3.x, this.y + vector3.y, this.z + vector3.z);
    }
    
    /**
     * Changes this vector instead of returning a new one.
     */
    public final void accumulate(final Vector3 vector3) {
        this.x += vector3.x;
        this.y += vector3.y;
        this.z += vector3.z;
    }
    
    public final void addInPlace(final Vector3 vector3) {
        this.x += vector3.x;
        this.y += vector3.y;
        this.z += vector3.z;
    }
    
    public final float angleTo(final Vector3 vector3) {
        // Takes atan2 of the sum of the cross product's three components against the dot product,
        // negates it and converts it to degrees. For example, (1,0,0) to (0,1,0) gives a sum of 1
        // and a dot of 0, so atan2 = 90, negated -90, which becomes 270.
        final double n = -Math.atan2((double) (this.y * vector3.z - this.z * vector3.y) + (this.z * vector3.x - vector3.z * this.x) + (this.x * vector3.y - this.y * vector3.x), this.dot(vector3)) * 180.0 / 3.141592653589793;
        // Negative angles are shifted by 360, so the result lies in [0, 360).
        return (float)((n < 0.0) ? (n + 360.0) : n);
    }
    
    /**
     * Replaces this vector with the midpoint, e.g. (0,0,0) with (2,4,6) becomes (1,2,3).
     */
    public final void averageWith(final Vector3 vector3) {
        this.x = 0.5f * this.x + 0.5f * vector3.x;
        this.y = 0.5f * this.y + 0.5f * vector3.y;
        this.z = 0.5f * this.z + 0.5f * vector3.z;
    }
    
    public final float distance(final Vector3 vector3) {
        // Square root of the same per-axis sum that distanceSquared builds, starting from the
        // squared x difference and adding y and z through CrossProduct.addSquare.
        return (float)Math.sqrt(CrossProduct.addSquare(this.z, vector3.z, this.z - vector3.z, CrossProduct.addSquare(this.y, vector3.y, this.y - vector3.y, (this.x - vector3.x) * (this.x - vector3.x))));
    }
    
    public final float distanceSquared(final Vector3 vector3) {
        return CrossProduct.addSquare(this.z, vector3.z, this.z - vector3.z, CrossProduct.addSquare(this.y, vector3.y, this.y - vector3.y, (this.x - vector3.x) * (this.x - vector3.x)));
    }
    
    public final float dot(final Vector3 vector3) {
        return this.x * vector3.x + this.y * vector3.y + this.z * vector3.z;
    }
    
    public final float dotArray(final float[] array) {
        return this.x * array[0] + this.y * array[1] + this.z * array[2];
    }
    
    public final boolean equals(final Object o) {
        // Each component must match within a tolerance of about 0.0001; the non-short-circuit &
        // evaluates all three checks.
        return o instanceof Vector3 && (this == o || (FloatEquality.isWithinTolerance(this.x, ((Vector3)o).x, 9.999999747378752E-5) & FloatEquality.isWithinTolerance(this.y, ((Vector3)o).y, 9.999999747378752E-5) & FloatEquality.isWithinTolerance(this.z, ((Vector3)o).z, 9.999999747378752E-5)));
    }
    
    public final float[] toArray() {
        return new float[] { this.x, this.y, this.z };
    }
    
    public final float length() {
        // Euclidean length, e.g. (3,4,0) gives 5.
        return (float)Math.sqrt(this.x * this.x + this.y * this.y + this.z * this.z);
    }
    
    public final void normalize() {
        final float length = this.length();
        // A zero-length vector is left unchanged and an error is logged, instead of dividing by
        // zero.
        if (length != 0.0f) {
            final float n = 1.0f / length;
            this.x *= n;
            this.y *= n;
            this.z *= n;
            return;
        }
        Log.e("", "normalize :: length == 0 !!!");
    }
    
    public final Vector3 normalized() {
        // Works on a copy, so this stays unchanged; a zero vector yields a zero copy.
        final Vector3 vector3 = new Vector3(this);
        vector3.normalize();
        return vector3;
    }
    
    public final void scaleInPlace(final float n) {
        this.x *= n;
        this.y *= n;
        this.z *= n;
    }
    
    public final Vector3 scaled(final float n) {
        return new Vector3(this.x * n, this.y * n, this.z * n);
    }
    
    public final Vector3 unitScaled(final float n) {
        // Direction of this vector with length n, e.g. (0,3,4) with n = 10 gives (0,6,8); a zero
        // vector stays zero.
        final Vector3 vector3 = new Vector3(this);
        vector3.normalize();
        vector3.scaleInPlace(n);
        return vector3;
    }
    
    public final void set(final Vector3 vector3) {
        this.x = vector3.x;
        this.y = vector3.y;
        this.z = vector3.z;
    }
    
    public final void setComponents(final float x, final float y, final float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
    
    public final void setCross(final Vector3 vector3, final Vector3 vector4) {
        // Components are written z, x, y in turn, so this must be neither argument; otherwise x
        // and y would read the new z.
        this.z = vector3.x * vector4.y - vector3.y * vector4.x;
        this.x = vector3.y * vector4.z - vector3.z * vector4.y;
        this.y = vector3.z * vector4.x - vector4.z * vector3.x;
    }
    
    public final void setDifference(final Vector3 vector3, final Vector3 vector4) {
        // Each axis reads only its own components, so this may also be one of the arguments.
        this.x = vector3.x - vector4.x;
        this.y = vector3.y - vector4.y;
        this.z = vector3.z - vector4.z;
    }
    
    public final void setFromArray(final float[] array) {
        this.x = array[0];
        this.y = array[1];
        this.z = array[2];
    }
    
    public final void setSum(final Vector3 vector3, final Vector3 vector4) {
        this.x = vector3.x + vector4.x;
        this.y = vector3.y + vector4.y;
        this.z = vector3.z + vector4.z;
    }
    
    @Override
    public final String toString() {
        return StringBuilders.appendLast(new StringBuilder("[").append(this.x).append(", ").append(this.y).append(", "), this.z, ']');
    }
    
    @Override
    public final Object clone() {
        // Builds a fresh vector from the components instead of using Object.clone.
        return new Vector3(this.x, this.y, this.z);
    }
}
