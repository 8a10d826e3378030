package unnamed;

import com.google.ar.core.Pose;

import java.util.ArrayList;

/**
 * A box-like object found in the depth: its base outline (points in the base plane's x/z, as Vec2),
 * its height above the base and the base plane's pose.
 */
public class PrismShape extends TimedFrame {
    public final ArrayList<Vec2> basePoints = new ArrayList<>();
    public float height;
    public Pose pose;
    /** The base outline in world space: each base point (x, y) is (x, 0, y) in the pose's frame. */
    public final ArrayList<Vector3> worldPoints = new ArrayList<>();

    public PrismShape(Point2d2[] base, float height, Pose pose) {
        this(base, height, pose, System.currentTimeMillis(), 0L);
    }

    public PrismShape(Point2d2[] base, float height, Pose pose, long timestamp, long duration) {
        super(timestamp, duration);
        for (Point2d2 p : base) basePoints.add(new Vec2((float) p.x, (float) p.y));
        this.height = height;
        this.pose = pose;
        if (pose != null) {
            for (Vec2 p : basePoints) worldPoints.add(new Vector3(pose.transformPoint(new float[]{p.x, 0.0f, p.y})));
        }
    }
}
