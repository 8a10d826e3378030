package unnamed;

import android.opengl.Matrix;

import java.util.ArrayList;
import java.util.List;

/**
 * The view frustum's corner rays for the frame: prepare() takes the frame's view-projection and
 * camera ray, then addCorner() turns each screen corner (pixels) into the world ray from the
 * camera through it.
 */
public final class FrustumUtils {
    public static final float[] inverse = new float[16];
    public static Transforms camera;
    public static final List<Transforms> corners = new ArrayList<>(4);

    public static void prepare(float[] viewProjection, Transforms cameraRay) {
        Matrix.invertM(inverse, 0, viewProjection, 0);
        camera = cameraRay;
        corners.clear();
    }

    public static void addCorner(float x, float y, float width, float height, float[] viewProjection) {
        // Pixels to normalized device coordinates, y up; the far plane point gives the direction.
        float[] ndc = {2f * x / width - 1f, 1f - 2f * y / height, 1f, 1f};
        float[] world = new float[4];
        Matrix.multiplyMV(world, 0, inverse, 0, ndc, 0);
        if (world[3] == 0f) return;
        Vector3 far = new Vector3(world[0] / world[3], world[1] / world[3], world[2] / world[3]);
        Vector3 origin = camera != null ? camera.origin : new Vector3();
        Vector3 direction = far.subtract(origin).normalized();
        corners.add(new Transforms(new Vector3(origin), direction));
    }
}
