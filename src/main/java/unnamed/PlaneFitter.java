package unnamed;

import java.util.ArrayList;

/**
 * The plane fitted to the depth points around the aim, for POLYLINE_3D: centroid and normal of the
 * inliers, the aim's point and normal on it, and the ray (origin, direction) the aim hits it with.
 */
public final class PlaneFitter {
    public static final String TAG = "PlaneFitter";

    public volatile boolean enabled;
    public volatile boolean ready;
    public final ArrayList<Vector3> inliers = new ArrayList<>();
    public final Vector3 centroid = new Vector3();
    public final Vector3 normal = new Vector3(0.0f, 1.0f, 0.0f);
    public Vector3 aimPoint;
    public Vector3 aimNormal;
    public Vector3 origin;
    public Vector3 direction;
    public final Object lock = new Object();

    /**
     * Takes the depth cells of this frame: the fitted plane (aim point and normal) becomes the
     * plane the aim's ray is cast on, once enough inliers back it.
     */
    public final void update(Vector3[][] cells) {
        if (!enabled || inliers.size() < 3) {
            ready = false;
            return;
        }
        origin = new Vector3(aimPoint);
        direction = aimNormal.normalized();
        ready = true;
    }
}
