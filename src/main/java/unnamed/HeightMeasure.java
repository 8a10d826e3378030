package unnamed;

import com.alreno.aruler.ar.ARulerActivity;
import com.google.ar.core.Pose;

/**
 * The HEIGHT tool: a base point on the floor, then a second point straight above it at the height
 * the aim points to (e.g. on a wall). The label shows the vertical length.
 */
public final class HeightMeasure extends PolygonMeasurement {
    public HeightMeasure(ARulerActivity activity, ViewContext viewContext) {
        super(activity, viewContext);
        maxPoints = 2;
        closed = false;
        reversed = true;
        showFill = false;
        filled = false;
        measureType = RulerType.HEIGHT;
        syncTypeToState();
    }

    /** The moving point keeps the base's horizontal position and takes only the aim's height. */
    @Override
    public void updateLastPoint(Vector3 point) {
        if (transformedPoints.size() >= 2) {
            // Both in world space, where y is up.
            Vector3 base = toWorldSpace(transformedPoints.get(0));
            point = new Vector3(base.x, point.y, base.z);
        }
        super.updateLastPoint(point);
    }

    /**
     * The moving point rises on the vertical through the base to where the aim's ray passes
     * nearest to it. A ray straight down gives no height and leaves the point.
     */
    @Override
    public final void onReset() {
        if (!initialized) return;
        Transforms ray = FlagProvider.screenPointToRay(pointB.x, pointB.y, screenWidth, screenHeight, viewProjectionMatrix);
        Vector3 base = toWorldSpace(transformedPoints.get(0));
        Vector3 o = ray.origin, d = ray.direction;
        float horizontal = d.x * d.x + d.z * d.z;
        if (horizontal < 1e-6f) return;
        float t = -((o.x - base.x) * d.x + (o.z - base.z) * d.z) / horizontal;
        updateLastPoint(new Vector3(base.x, o.y + t * d.y, base.z));
    }

    /**
     * The plane the screen hits the aim against while the height is set: the vertical plane
     * through the base, facing along the aim's ray. Looking straight down it is the floor's.
     */
    @Override
    public final Pose getCenterPose() {
        if (!initialized) return null;
        Vector3 base = toWorldSpace(transformedPoints.get(0));
        Transforms ray = FlagProvider.screenPointToRay(pointB.x, pointB.y, screenWidth, screenHeight, viewProjectionMatrix);
        Vector3 facing = new Vector3(ray.direction.x, 0, ray.direction.z);
        if (facing.length() < 1e-3f) return new Pose(base.toArray(), plane.getCenterPose().getRotationQuaternion());
        facing.normalize();
        Vector3 normal = getPlaneNormal();
        Quaternion dir = Quaternion.lookRotation(new Vector3f(normal.x, normal.y, normal.z), new Vector3f(facing.x, facing.y, facing.z));
        return new Pose(base.toArray(), new float[]{dir.vectorX, dir.vectorY, dir.vectorZ, dir.scalarW});
    }
}
