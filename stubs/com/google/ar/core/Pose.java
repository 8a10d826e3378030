// Stand-in for ARCore's Pose: a rigid transform (translation, then unit quaternion x, y, z, w rotation).
package com.google.ar.core;

/**
 * Holds a translation and a unit quaternion (x, y, z, w) and does all its math directly on them:
 * rotateVector uses the cross-product form of quaternion rotation, transformPoint rotates and then
 * translates, compose multiplies the quaternions as this times rhs, and inverse applies the
 * conjugate and negates the rotated translation.
 */
public class Pose {
    private final float[] t;
    private final float[] q;

    public Pose(float[] translation, float[] rotation) {
        t = new float[]{translation[0], translation[1], translation[2]};
        float n = (float) Math.sqrt(rotation[0] * rotation[0] + rotation[1] * rotation[1]
                + rotation[2] * rotation[2] + rotation[3] * rotation[3]);
        if (n == 0f) n = 1f;
        q = new float[]{rotation[0] / n, rotation[1] / n, rotation[2] / n, rotation[3] / n};
    }

    /** Translation lerp and rotation slerp from a (t = 0) to b (t = 1). */
    public static Pose makeInterpolated(Pose a, Pose b, float t) {
        float[] tr = new float[3];
        for (int i = 0; i < 3; i++) tr[i] = a.t[i] + (b.t[i] - a.t[i]) * t;
        float[] qb = b.q.clone();
        float dot = a.q[0] * qb[0] + a.q[1] * qb[1] + a.q[2] * qb[2] + a.q[3] * qb[3];
        if (dot < 0) {
            dot = -dot;
            for (int i = 0; i < 4; i++) qb[i] = -qb[i];
        }
        float wa = 1 - t, wb = t;
        if (dot < 0.9995f) {
            double theta = Math.acos(dot);
            double s = Math.sin(theta);
            wa = (float) (Math.sin((1 - t) * theta) / s);
            wb = (float) (Math.sin(t * theta) / s);
        }
        float[] qr = new float[4];
        for (int i = 0; i < 4; i++) qr[i] = a.q[i] * wa + qb[i] * wb;
        return new Pose(tr, qr);
    }

    public float tx() { return t[0]; }

    public float ty() { return t[1]; }

    public float tz() { return t[2]; }

    public float[] getTranslation() {
        return t.clone();
    }

    public float[] getRotationQuaternion() {
        return q.clone();
    }

    public Pose compose(Pose rhs) {
        float[] tr = transformPoint(rhs.t);
        float[] a = q, b = rhs.q;
        return new Pose(tr, new float[]{
                a[3] * b[0] + a[0] * b[3] + a[1] * b[2] - a[2] * b[1],
                a[3] * b[1] - a[0] * b[2] + a[1] * b[3] + a[2] * b[0],
                a[3] * b[2] + a[0] * b[1] - a[1] * b[0] + a[2] * b[3],
                a[3] * b[3] - a[0] * b[0] - a[1] * b[1] - a[2] * b[2]});
    }

    public Pose inverse() {
        Pose r = new Pose(new float[3], new float[]{-q[0], -q[1], -q[2], q[3]});
        float[] it = r.rotateVector(t);
        return new Pose(new float[]{-it[0], -it[1], -it[2]}, r.q);
    }

    public float[] rotateVector(float[] v) {
        float x = q[0], y = q[1], z = q[2], w = q[3];
        // v + 2w (q x v) + 2 q x (q x v)
        float cx = y * v[2] - z * v[1], cy = z * v[0] - x * v[2], cz = x * v[1] - y * v[0];
        float ccx = y * cz - z * cy, ccy = z * cx - x * cz, ccz = x * cy - y * cx;
        return new float[]{v[0] + 2 * (w * cx + ccx), v[1] + 2 * (w * cy + ccy), v[2] + 2 * (w * cz + ccz)};
    }

    public void rotateVector(float[] in, int inOffset, float[] out, int outOffset) {
        float[] r = rotateVector(new float[]{in[inOffset], in[inOffset + 1], in[inOffset + 2]});
        System.arraycopy(r, 0, out, outOffset, 3);
    }

    public float[] transformPoint(float[] p) {
        float[] r = rotateVector(p);
        return new float[]{r[0] + t[0], r[1] + t[1], r[2] + t[2]};
    }

    /** The local axis (0 = X, 1 = Y, 2 = Z) in world space, scaled. */
    public float[] getTransformedAxis(int axis, float scale) {
        float[] v = new float[3];
        v[axis] = scale;
        return rotateVector(v);
    }

    public void getTransformedAxis(int axis, float scale, float[] dest, int offset) {
        System.arraycopy(getTransformedAxis(axis, scale), 0, dest, offset, 3);
    }

    public float[] getXAxis() { return getTransformedAxis(0, 1f); }

    public float[] getYAxis() { return getTransformedAxis(1, 1f); }

    public float[] getZAxis() { return getTransformedAxis(2, 1f); }

    /** Column-major 4x4 matrix, as OpenGL takes it. */
    public void toMatrix(float[] dest, int offset) {
        float[] x = getXAxis(), y = getYAxis(), z = getZAxis();
        for (int i = 0; i < 3; i++) {
            dest[offset + i] = x[i];
            dest[offset + 4 + i] = y[i];
            dest[offset + 8 + i] = z[i];
            dest[offset + 12 + i] = t[i];
        }
        dest[offset + 3] = 0f;
        dest[offset + 7] = 0f;
        dest[offset + 11] = 0f;
        dest[offset + 15] = 1f;
    }

    @Override
    public String toString() {
        return String.format(java.util.Locale.ROOT, "t:[x:%.3f, y:%.3f, z:%.3f], q:[x:%.2f, y:%.2f, z:%.2f, w:%.2f]",
                t[0], t[1], t[2], q[0], q[1], q[2], q[3]);
    }
}
