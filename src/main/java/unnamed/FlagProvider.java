package unnamed;

import android.opengl.Matrix;

public final class FlagProvider {
    private FlagProvider() {}

    /**
     * The world ray through screen pixel (x, y): the pixel is unprojected at the near and the far
     * clip plane with the inverse of viewProjection; the ray starts at the near point.
     */
    public static Transforms screenPointToRay(float x, float y, int screenWidth, int screenHeight, float[] viewProjection) {
        float[] inverse = new float[16];
        Matrix.invertM(inverse, 0, viewProjection, 0);
        float ndcX = x * 2.0F / screenWidth - 1.0F;
        float ndcY = 1.0F - y * 2.0F / screenHeight;
        Vector3 near = unproject(inverse, ndcX, ndcY, -1.0F);
        Vector3 far = unproject(inverse, ndcX, ndcY, 1.0F);
        Vector3 direction = far.subtract(near);
        direction.normalize();
        return new Transforms(near, direction);
    }

    private static Vector3 unproject(float[] inverse, float x, float y, float z) {
        float[] out = new float[4];
        Matrix.multiplyMV(out, 0, inverse, 0, new float[]{x, y, z, 1.0F}, 0);
        return new Vector3(out[0] / out[3], out[1] / out[3], out[2] / out[3]);
    }
}
