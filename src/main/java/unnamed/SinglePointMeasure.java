/*
 * AR measurement of a single anchored point, whose displayed value is its straight-line distance
 * from the camera. The point is kept in anchor-local space: attachToPlane and onPointChanged set
 * it, and the world-space getters convert it back. onFrameEnd projects the point to a screen label
 * with the current MVP matrix. draw recomputes the distance each frame before painting the label.
 * getSurface then packages that distance, the bounds and the plane-space point into the shared
 * overlay state.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;

import com.google.ar.core.Anchor;
import com.google.ar.core.Plane;
import com.google.ar.core.Pose;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SinglePointMeasure extends ArMeasureShape {
    public Vector3 anchorPoint;
    public volatile float distance;
    public Segment measureLabel;

    @Override
    public final MeasureOverlay getSurface() {
        // anchorPoint must already be set by attachToPlane or onPointChanged.
        ArrayList list = toPlaneCoordsWorld(Collections.singletonList(this.anchorPoint));
        float[] calcUnionBounds = ArMeasureShape.getBounds(list);
        // Reports the distance from the most recent draw; before any draw, the volatile field
        // still holds 0.
        this.stateHolder.values = Collections.singletonList(Float.valueOf(this.distance));
        System.arraycopy(calcUnionBounds, 0, this.stateHolder.bounds, 0, 4);
        this.stateHolder.setPoints(list);
        MeasureOverlay measureOverlay = this.stateHolder;
        // A single point never forms a closed shape, and filled follows hitTestEnabled, which
        // attachToPlane sets to true.
        measureOverlay.closed = false;
        measureOverlay.filled = this.hitTestEnabled;
        return this.stateHolder;
    }

    @Override
    public final Vector3 getThirdPoint() {
        return toWorldSpace(this.anchorPoint);
    }

    @Override
    public final List<Vector3> getPolygonPoints() {
        return Collections.singletonList(this.anchorPoint);
    }

    @Override
    public final List<Vector3> getWorldPoints() {
        List list = Collections.singletonList(this.anchorPoint);
        ArrayList<Vector3> worldPoints = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            worldPoints.add(toWorldSpace((Vector3) list.get(i)));
        }
        return worldPoints;
    }

    @Override
    public final List<Segment> getScreenPoints() {
        return Collections.singletonList(this.measureLabel);
    }

    @Override
    public final void attachToPlane(Plane plane, Pose pose, Anchor anchor) {
        super.attachToPlane(plane, pose, anchor);
        float[] translation = pose.getTranslation();
        // The hit pose's translation passes through the inverse anchor pose, so the point is
        // stored relative to the anchor, as in onPointChanged.
        this.anchorPoint = new Vector3(this.inverseAnchorPose.transformPoint(translation));
        this.hitTestEnabled = true;
    }

    @Override
    public final void onPointChanged(int pointIndex, Vector3 point) {
        // pointIndex is ignored because this shape has only one point.
        this.anchorPoint = toAnchorSpace(point);
        // Re-projects at once so the screen label follows the moved point.
        onFrameEnd();
    }

    @Override
    public final void draw(Canvas canvas) {
        // Measured each frame from the point's current world position, so camera movement changes
        // the value even when the point stays put.
        this.distance = toWorldSpace(this.anchorPoint).distance(ArMeasureShape.cameraPosition);
        PlaneHighlightDrawer planeHighlightDrawer = this.sceneRenderer;
        if (planeHighlightDrawer != null) {
            planeHighlightDrawer.drawPulse(canvas);
        }
        if (this.measureLabel.visible) {
            float f = this.distance;
            // The raw distance is multiplied by UnitFormat.unitScale before formatting, then the
            // unit suffix is appended.
            String obj = UnitFormat.format(UnitFormat.unitScale() * f).concat(getUnits());
            Vec2 vec2 = this.measureLabel.point;
            // The dot radius is three times the shared line stroke width.
            canvas.drawCircle(vec2.x, vec2.y, ArMeasureShape.lineStrokeWidth * 3, this.fillPaint);
            RulerOverlay rulerOverlay = this.renderContext;
            Vec2 vec22 = this.measureLabel.point;
            rulerOverlay.drawCenterLabel(canvas, vec22.x, vec22.y, obj, false, this.labelTextPaint, this.pointFillPaint, true);
        }
    }

    @Override
    public final void onFrameEnd() {
        // Until the shape is initialized, the previous label is kept; draw reads measureLabel, so
        // a projection must have happened before drawing.
        if (this.initialized) {
            this.measureLabel = ScreenProjection.project(this.mvpMatrix, this.anchorPoint, ArMeasureShape.screenWidth, ArMeasureShape.screenHeight);
        }
    }

    public SinglePointMeasure(Context context, ViewContext viewContext) {
        super(context, viewContext);
    }
}
