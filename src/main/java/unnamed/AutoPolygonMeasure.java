package unnamed;

import android.content.Context;

import com.google.ar.core.Anchor;
import com.google.ar.core.Plane;
import com.google.ar.core.Pose;

import java.util.List;

/**
 * The smooth polygon and polyline tools: after the first tap the outline follows the aim, and a
 * new node is dropped each time the aim has moved nodeSpacing (5 cm) away from the last fixed
 * node. The screen closes a polygon when the aim comes back to the first node.
 */
public class AutoPolygonMeasure extends PolygonMeasurement {
    public static final float nodeSpacing = 0.05f;
    public List<Vector3> nodes;

    public AutoPolygonMeasure(Context context, ViewContext viewContext) {
        super(context, viewContext);
        measureType = RulerType.AUTOPOLYGON;
        syncTypeToState();
    }

    @Override
    public void attachToPlane(Plane plane, Pose pose, Anchor anchor) {
        super.attachToPlane(plane, pose, anchor);
        nodes = transformedPoints;
    }

    /** The last node follows the aim. */
    public final void trackPose(Pose pose) {
        onPoseChanged(pose);
    }

    /**
     * The last node follows the aim (also as a volume's base); far enough from the node before it
     * and from the first node, it is fixed and a new last node follows.
     */
    @Override
    public void updateLastPoint(Vector3 point) {
        super.updateLastPoint(point);
        int size = transformedPoints.size();
        if (hitTestEnabled || size < 2) return;
        Vector3 last = transformedPoints.get(size - 1);
        if (last.distance(transformedPoints.get(size - 2)) >= nodeSpacing
                && last.distance(transformedPoints.get(0)) >= nodeSpacing) {
            addPoint(new Vector3());
        }
    }

    /** Puts the last node on worldPoint (the first node's place), which closes the outline. */
    public final void closeAt(Vector3 worldPoint) {
        super.updateLastPoint(worldPoint);
        closed = true;
    }

    public final void finish() {
        finishShape();
    }
}
