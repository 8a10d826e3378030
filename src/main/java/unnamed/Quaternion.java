/*
 * Rotation quaternion with vector part x, y, z and scalar w; the four-argument constructor scales
 * it to unit length. fromVectors builds the shortest rotation between two directions. lookRotation
 * chains two such rotations so that -Z points along the look direction and +Y lines up with the
 * requested up. dot supports both normalize and equals.
 */
package unnamed;

public final class Quaternion {

    public float scalarW;

    public float vectorX;

    public float vectorY;

    public float vectorZ;

    /**
     * Four-component dot product; with the same quaternion passed twice it gives the squared
     * length.
     */
    public static float dot(Quaternion quaternion, Quaternion quaternion2) {
        float ax = quaternion.vectorX;
        float bx = quaternion2.vectorX;
        float ay = quaternion.vectorY;
        float by = quaternion2.vectorY;
        float az = quaternion.vectorZ;
        float bz = quaternion2.vectorZ;
        float aw = quaternion.scalarW;
        float bw = quaternion2.scalarW;
        return ax * bx + ay * by + az * bz + aw * bw;
    }

    public static final Quaternion lookRotation(Vector3f lookdirection, Vector3f upDirection) {
        Vector3f forward = new Vector3f();
        forward.x = 0.0F;
        forward.y = 0.0F;
        forward.z = -1.0F;
        Quaternion first = fromVectors(forward, lookdirection);
        // The double cross product yields a vector perpendicular to lookdirection, just as the
        // rotated +Y is perpendicular to it after the first rotation.
        Vector3f desiredUp = Vector3f.cross(Vector3f.cross(lookdirection, upDirection), lookdirection);
        Vector3f up = new Vector3f();
        up.x = 0.0F;
        up.y = 1.0F;
        up.z = 0.0F;
        // Rotate the up vector by the first rotation.
        Vector3f rotatedUp = new Vector3f();
        float w = first.scalarW;
        float ww = w * w;
        float x = first.vectorX;
        float xx = x * x;
        float y = first.vectorY;
        float yy = y * y;
        float z = first.vectorZ;
        float zz = z * z;
        float zw = z * w;
        float xy = x * y;
        float xz = x * z;
        float yw = y * w;
        float yz = y * z;
        float xw = x * w;
        float yz2 = yz + yz;
        float upX = up.x;
        float upY = up.y;
        float upZ = up.z;
        // Expanded rotation-matrix form for a unit quaternion. With up = (0,1,0), only the upY
        // terms contribute.
        rotatedUp.x = (yw + xz + xz + yw) * upZ + ((-zw + xy - zw + xy) * upY + (ww + xx - zz - yy) * upX);
        rotatedUp.y = (yz2 - xw - xw) * upZ + ((yy - zz + ww - xx) * upY + (xy + zw + zw + xy) * upX);
        rotatedUp.z = (zz - yy - xx + ww) * upZ + ((yz2 + xw + xw) * upY + (xz - yw + xz - yw) * upX);
        Quaternion second = fromVectors(rotatedUp, desiredUp);
        // In the returned product, first acts on a vector before second does, and the constructor
        // renormalizes the result.
        float sx = second.vectorX;
        float sy = second.vectorY;
        float sz = second.vectorZ;
        float sw = second.scalarW;
        float fx = first.vectorX;
        float fy = first.vectorY;
        float fz = first.vectorZ;
        float fw = first.scalarW;
        // Product second * first.
        return new Quaternion(sy * fz + (sx * fw + sw * fx) - sz * fy, sz * fx + (sy * fw + (sw * fy - sx * fz)),
                sz * fw + (sx * fy + sw * fz - sy * fx), sw * fw - sx * fx - sy * fy - sz * fz);
    }

    public static final Quaternion fromVectors(Vector3f u, Vector3f v) {
        u = u.normalize();
        v = v.normalize();
        float cosine = Vector3f.dot(u, v);
        // Below -0.999 the vectors are nearly opposite and the half-angle formula would divide by
        // almost zero, so a 180-degree turn about a perpendicular axis is built instead.
        if (cosine < -0.999F) {
            Vector3f zAxis = new Vector3f();
            zAxis.x = 0.0F;
            zAxis.y = 0.0F;
            zAxis.z = 1.0F;
            Vector3f orthogonal = Vector3f.cross(zAxis, u);
            // A squared length under 0.01 means u lies almost along Z, which leaves the cross with
            // Z too short to use as an axis, so X is used instead.
            if (orthogonal.z * orthogonal.z + (orthogonal.y * orthogonal.y + orthogonal.x * orthogonal.x) < 0.01F) {
                Vector3f xAxis = new Vector3f();
                xAxis.x = 1.0F;
                xAxis.y = 0.0F;
                xAxis.z = 0.0F;
                orthogonal = Vector3f.cross(xAxis, u);
            }

            Vector3f orthoNormal = orthogonal.normalize();
            Quaternion axisAngle = new Quaternion();
            axisAngle.vectorX = 0.0F;
            axisAngle.vectorY = 0.0F;
            axisAngle.vectorZ = 0.0F;
            axisAngle.scalarW = 1.0F;
            // Half of 180 degrees is pi/2, so sin is 1 and the axis is kept whole, while w becomes
            // cos(pi/2), which is nearly 0.
            double halfAngle = Math.toRadians(180.0) / 2.0;
            double sin = Math.sin(halfAngle);
            axisAngle.vectorX = (float) (orthoNormal.x * sin);
            axisAngle.vectorY = (float) (orthoNormal.y * sin);
            axisAngle.vectorZ = (float) (orthoNormal.z * sin);
            axisAngle.scalarW = (float) Math.cos(halfAngle);
            axisAngle.normalize();
            return axisAngle;
        } else {
            Vector3f cross = Vector3f.cross(u, v);
            // Half-angle form w = sqrt(2(1 + cos)). For u = (1,0,0) and v = (0,1,0): cos is 0, w
            // is about 1.414 and the cross is (0,0,1), giving (0, 0, 0.707, 0.707), a 90-degree
            // turn about Z.
            float w = (float) Math.sqrt((cosine + 1.0) * 2.0);
            float invS = 1.0F / w;
            return new Quaternion(cross.x * invS, cross.y * invS, cross.z * invS, w * 0.5F);
        }
    }

    public Quaternion(float x, float y, float z, float w) {
        this.vectorX = x;
        this.vectorY = y;
        this.vectorZ = z;
        this.scalarW = w;
        this.normalize();
    }

    /**
     * Leaves all four components at 0, not the identity; normalize would turn this into (0,0,0,1).
     */
    public Quaternion() {
    }

    public final void normalize() {
        float lengthSquared = dot(this, this);
        // A near-zero length has no direction, so it becomes the identity, and a squared length of
        // exactly 1 is left alone. For (0,0,0,2) the squared length is 4, so each component is
        // scaled by 0.5.
        if (FloatCompare.nearlyEqual(lengthSquared, 0.0F)) {
            this.vectorX = 0.0F;
            this.vectorY = 0.0F;
            this.vectorZ = 0.0F;
            this.scalarW = 1.0F;
        } else if (lengthSquared != 1.0F) {
            float invMag = (float) (1.0 / Math.sqrt(lengthSquared));
            this.vectorX *= invMag;
            this.vectorY *= invMag;
            this.vectorZ *= invMag;
            this.scalarW *= invMag;
        }
    }

    @Override
    public final boolean equals(Object other) {
        if (!(other instanceof Quaternion)) {
            return false;
        } else if (this == other) {
            return true;
        } else {
            // Equality is a dot product near 1, so slightly different floats can compare equal,
            // while a negated quaternion gives -1 and does not.
            float similarity = dot(this, (Quaternion) other);
            return FloatCompare.nearlyEqual(similarity, 1.0F);
        }
    }

    @Override
    public final int hashCode() {
        int hash = (Float.floatToIntBits(this.scalarW) + 31) * 31;
        hash = ((Float.floatToIntBits(this.vectorX) + hash) * 31 + Float.floatToIntBits(this.vectorY)) * 31;
        return hash + Float.floatToIntBits(this.vectorZ);
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("");
        builder.append(this.vectorX);
        builder.append("");
        builder.append(this.vectorY);
        builder.append("");
        builder.append(this.vectorZ);
        builder.append("");
        builder.append(this.scalarW);
        builder.append("]");
        return builder.toString();
    }
}
