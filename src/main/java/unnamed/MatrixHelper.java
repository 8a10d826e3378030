package unnamed;

import android.opengl.Matrix;

public final class MatrixHelper {
    public final ObjectPool<float[]> matrixCache = new ObjectPool<>();
    public final float[] modelMatrix = new float[16];
    public final float[] viewMatrix = new float[16];
    public boolean dirty;

    // Builds a rotation about the Y axis from the normalized X-Z direction given by axis[10] and axis[8].
    public static void buildAlignedRotation(float[] out, float[] axis) {
        Matrix.setIdentityM(out, 0);
        float f = axis[10];
        float f1 = axis[8];
        // If axis[8] and axis[10] are both 0, sqrt is 0 and the divisions below give NaN.
        float sqrt = (float) Math.sqrt(f1 * f1 + f * f);
        float cos = out[0] = axis[10] / sqrt;
        float z = axis[8];
        out[2] = z / sqrt;
        // With axis[10]=3 and axis[8]=4, sqrt is 5, so the cosine is 0.6 and the sine is 0.8.
        out[8] = -z / sqrt;
        out[10] = cos;
    }
}
