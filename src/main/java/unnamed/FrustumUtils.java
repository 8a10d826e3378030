package unnamed;

import android.opengl.Matrix;

import java.util.ArrayList;
import java.util.List;

/**
 * The view frustum's rays for the frame: prepare() takes the frame's view-projection and sets the
 * camera ray (from the near plane through the screen's centre, where the aim is), then addCorner()
 * turns each screen corner (pixels) into the world ray from the camera through it.
 */
public final class FrustumUtils {
    public static final float[] inverse = new float[16];
    public static Transforms camera;
    public static final List<Transforms> corners = new ArrayList<>(4);

    public static void prepare(float[] viewProjection, Transforms cameraRay) {
        Matrix.invertM(inverse, 0, viewProjection, 0);
        float[] near = new float[4];
        float[] far = new float[4];
        Matrix.multiplyMV(near, 0, inverse, 0, new float[]{0f, 0f, -1f, 1f}, 0);
        Matrix.multiplyMV(far, 0, inverse, 0, new float[]{0f, 0f, 1f, 1f}, 0);
        if (near[3] != 0f && far[3] != 0f) {
            cameraRay.origin.setComponents(near[0] / near[3], near[1] / near[3], near[2] / near[3]);
            cameraRay.direction.setComponents(far[0] / far[3] - cameraRay.origin.x, far[1] / far[3] - cameraRay.origin.y,
                    far[2] / far[3] - cameraRay.origin.z);
            cameraRay.direction.normalize();
        }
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
