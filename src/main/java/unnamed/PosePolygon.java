/*
 * Keeps a polygon as 2D points in the frame of basePose. update projects the anchors into that
 * frame, interpolate blends the points with another polygon's, and centroid and averageRadius
 * derive values from them. update must run first because it is what fills poses.
 */
package unnamed;

import com.google.ar.core.Pose;

import java.util.Arrays;

public final class PosePolygon extends PoseCandidate {
    public Vec2[] poses;

    public PosePolygon() {}

    @Override
    public final void update(Vec2[] vec2Arr, Pose pose, float[] fArr, FrameSize frameSize) {
        super.update(vec2Arr, pose, fArr, frameSize);
        Vector3[] vector3Arr = this.anchors;
        Vec2[] vec2Arr2 = new Vec2[vector3Arr.length];
        // Points are taken relative to basePose, and after the inverse transform only x and z are
        // kept, so height along y is dropped. A null anchor stays null at the same index.
        Pose inversePose = this.basePose.inverse();
        for (int i = 0; i < vector3Arr.length; i++) {
            Vector3 vector3 = vector3Arr[i];
            if (vector3 == null) {
                vec2Arr2[i] = null;
            } else {
                float[] localPoint = inversePose.transformPoint(vector3.toArray());
                vec2Arr2[i] = new Vec2(localPoint[0], localPoint[2]);
            }
        }
        this.poses = vec2Arr2;
    }

    @Override
    public final void interpolate(PoseCandidate poseCandidate, float f) {
        super.interpolate(poseCandidate, f);
        // The loop is bounded by weights.length, so both poses arrays must be at least that long,
        // and the other candidate must be a PosePolygon.
        for (int i = 0; i < this.weights.length; i++) {
            Vec2[] vec2Arr = this.poses;
            vec2Arr[i] = Vec2.lerp(f, vec2Arr[i], ((PosePolygon) poseCandidate).poses[i]);
        }
    }

    public final Vector3 centroid() {
        Vec2 centroidOf = PolygonUtils.centroidOf(Arrays.asList(this.poses));
        // The 2D centroid is lifted back with y = 0 in the local frame, then mapped into world
        // space by basePose.
        float[] worldPoint = this.basePose.transformPoint(new float[]{centroidOf.x, 0.0F, centroidOf.y});
        return new Vector3(worldPoint);
    }

    public final float averageRadius() {
        Vec2 centroidOf = PolygonUtils.centroidOf(Arrays.asList(this.poses));
        Vec2[] poses = this.poses;
        float f = 0.0f;
        for (Vec2 vec2 : poses) {
            f += vec2.distanceTo(centroidOf.x, centroidOf.y);
        }
        // An empty array gives 0/0, which is NaN. Example: if centroidOf returns (0, 0) for
        // corners (±1, ±1), each corner lies √2 away, so the average is about 1.414.
        return f / this.poses.length;
    }

    public PosePolygon(int i) {}
}
