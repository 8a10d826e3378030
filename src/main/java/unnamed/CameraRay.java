package unnamed;

/**
 * A ray from the camera: its origin and unit direction, and the homogeneous points one unit in
 * front of and behind the origin along it.
 */
public final class CameraRay {
    public final float[] origin = new float[3];
    public final float[] direction = new float[3];
    public final float[] front = new float[4];
    public final float[] back = new float[4];

    /** Scales direction to unit length; a zero direction is left as it is. */
    public void normalize() {
        float length = (float) Math.sqrt(direction[0] * direction[0] + direction[1] * direction[1] + direction[2] * direction[2]);
        if (length == 0f) return;
        for (int i = 0; i < 3; i++) direction[i] /= length;
    }
}
