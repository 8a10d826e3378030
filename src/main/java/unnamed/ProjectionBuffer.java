package unnamed;

/** A point to project (input, x y z w), its projection (values) and the point read back (result); also the lock of the depth cloud's projection. */
public final class ProjectionBuffer {
    public final float[] input = new float[4];
    public final float[] values = new float[4];
    public final Vector3 result = new Vector3();
}
