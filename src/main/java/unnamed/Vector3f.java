package unnamed;

/**
 * Plain 3D vector for quaternion construction; normalize() returns a new vector.
 */
public final class Vector3f {
    public float x;
    public float y;
    public float z;

    public Vector3f() {
    }

    public Vector3f(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public static Vector3f cross(Vector3f a, Vector3f b) {
        return new Vector3f(a.y * b.z - a.z * b.y, a.z * b.x - a.x * b.z, a.x * b.y - a.y * b.x);
    }

    public static float dot(Vector3f a, Vector3f b) {
        return a.x * b.x + a.y * b.y + a.z * b.z;
    }

    /** A unit-length copy; the zero vector stays zero. */
    public Vector3f normalize() {
        float l = (float) Math.sqrt(dot(this, this));
        return l > 0f ? new Vector3f(x / l, y / l, z / l) : new Vector3f();
    }
}
