package unnamed;

/** A projected point (x, y, z, w); also the lock of the depth cloud's projection. */
public final class ProjectionBuffer {
    public final float[] values = new float[4];
}
