package unnamed;

import android.content.Context;

import com.google.ar.core.Anchor;
import com.google.ar.core.Plane;
import com.google.ar.core.Pose;

import java.util.List;

/**
 * The room plan: wall corners on the floor (nodes, in the anchor's frame). The last node follows
 * the aim; the screen closes the plan on the first node when the aim comes back to it.
 */
public final class PlanMeasure extends PolygonMeasurement {
    public List<Vector3> nodes;

    public PlanMeasure(Context context, ViewContext viewContext) {
        super(context, viewContext);
        measureType = RulerType.PLAN;
        syncTypeToState();
    }

    @Override
    public final void attachToPlane(Plane plane, Pose pose, Anchor anchor) {
        super.attachToPlane(plane, pose, anchor);
        nodes = transformedPoints;
    }

    /** The last node follows the aim's pose. */
    public final void trackPose(Pose pose) {
        onPoseChanged(pose);
    }

    /** Puts the last node on worldPoint (the first node's place), which closes the plan. */
    public final void closeAt(Vector3 worldPoint) {
        updateLastPoint(worldPoint);
        closed = true;
    }

    public final void finish() {
        finishShape();
    }
}
