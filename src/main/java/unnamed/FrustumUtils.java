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
        final Vector3 near = unproject(0f, 0f, -1f);
        final Vector3 far = unproject(0f, 0f, 1f);
        if (near != null && far != null) {
            final Vector3 direction = far.subtract(near).normalized();
            cameraRay.origin.setComponents(near.x, near.y, near.z);
            cameraRay.direction.setComponents(direction.x, direction.y, direction.z);
        }
        camera = cameraRay;
        corners.clear();
    }

    public static void addCorner(float x, float y, float width, float height, float[] viewProjection) {
        // Pixels to normalized device coordinates, y up; the far plane point gives the direction.
        Vector3 far = unproject(2f * x / width - 1f, 1f - 2f * y / height, 1f);
        if (far == null) return;
        Vector3 origin = camera != null ? camera.origin : new Vector3();
        Vector3 direction = far.subtract(origin).normalized();
        corners.add(new Transforms(new Vector3(origin), direction));
    }

    /** The world point at normalized device coordinates (x, y, z), or null when it lies at infinity. */
    private static Vector3 unproject(float x, float y, float z) {
        float[] world = new float[4];
        Matrix.multiplyMV(world, 0, inverse, 0, new float[]{x, y, z, 1f}, 0);
        if (world[3] == 0f) return null;
        return new Vector3(world[0] / world[3], world[1] / world[3], world[2] / world[3]);
    }
}
