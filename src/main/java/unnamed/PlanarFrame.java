package unnamed;

import com.google.ar.core.Pose;

import java.util.ArrayList;

/**
 * A prism found on a plane in the depth: the outline it rests on (points, in world space) and angle,
 * the height above the plane that tracking raises that outline to.
 */
public final class PlanarFrame extends PrismShape {
    public final ArrayList<Vector3> points;
    public final float angle;

    public PlanarFrame(ArrayList<Vector3> points, float angle, Point2d2[] base, float height, Pose pose,
                       long timestamp, long duration) {
        super(base, height, pose, timestamp, duration);
        this.points = points;
        this.angle = angle;
    }
}
