/*
 * A coordinate system built from a pose, with that pose and its inverse used to map points between
 * local and world space. getCirclePath traces a circle of the given radius in the local XZ plane
 * around a world point and projects each sample to the screen. It then rescales the samples so
 * their largest distance from the projected center lies within pixel limits, and joins them into a
 * Path.
 */
package com.google.ar.core;

import android.graphics.Path;

import java.util.ArrayList;

import unnamed.Vec2;
import unnamed.Vector3;
import unnamed.ArMeasureShape;
import unnamed.Rotations;

public class PoseCS {
    private final Pose localToWorld;
    private final Pose worldToLocal;
    private final Vector3 origin;

    public PoseCS(Pose poseToLocalCS, boolean ignored) {
        localToWorld = poseToLocalCS;
        worldToLocal = localToWorld.inverse();
        origin = new Vector3(poseToLocalCS.getTranslation());
    }

    public float[] fromLocalToWorld(float[] localPoint) {
        return localToWorld.transformPoint(localPoint);
    }

    public float[] fromWorldToLocal(float[] worldPoint) {
        return worldToLocal.transformPoint(worldPoint);
    }

    public Path getCirclePath(Vector3 centerPoint, float circleRadius, float maxDiameterPixels, float minDiameterPixels, int numSegments) {
        float[] internalCenterPoint = worldToLocal.transformPoint(centerPoint.toArray());
        // Only the local X and Z of the center are kept, and circle samples are generated at local
        // y = 0, so the center's local height is dropped.
        Vec2 center2D = new Vec2(internalCenterPoint[0], internalCenterPoint[2]);
        Vec2 centerScreen = ArMeasureShape.projectPoint(centerPoint).point;

        Vec2 circle = center2D.add(new Vec2(circleRadius, 0));
        float[] internalCircle = localToWorld.transformPoint(new float[]{circle.x, 0, circle.y});
        Vec2 circleScreen = ArMeasureShape.projectPoint(new Vector3(internalCircle)).point;

        ArrayList<Vec2> circlePointsScreen = new ArrayList<>();
        circlePointsScreen.add(circleScreen);
        // With the default of 30 segments the step is about 0.209 radians.
        float dA = (float) (Math.PI * 2 / numSegments);

        float maxDiameterActual = circleScreen.distanceTo(centerScreen);

        // Each pass rotates the previous sample by dA around the center, so after about
        // numSegments steps the last sample lands back near the first one and closes the outline.
        // The largest screen distance from the center is tracked along the way.
        for (float a = 0; a < Math.PI * 2; a += dA) {
            circle = Rotations.rotateAround(dA, center2D, circle);
            internalCircle = localToWorld.transformPoint(new float[]{circle.x, 0, circle.y});
            Vec2 pointOnCircleScreen = ArMeasureShape.projectPoint(new Vector3(internalCircle)).point;

            float distance = pointOnCircleScreen.distanceToPoint(centerScreen.x, centerScreen.y);
            if (maxDiameterActual < distance) {
                maxDiameterActual = distance;
            }

            circlePointsScreen.add(pointOnCircleScreen);
        }

        // Keep the on-screen size between the given limits.
        if (maxDiameterActual > maxDiameterPixels || maxDiameterActual < minDiameterPixels) {
            float scaleFactor = 0F;

            // If the largest distance is 200 and the maximum is 150, the factor is 0.75. If the
            // largest distance is 20 and the minimum is 40, the factor is 2. Each point is moved
            // toward or away from the center by that factor in place.
            if (maxDiameterActual > maxDiameterPixels) {
                scaleFactor = maxDiameterPixels / maxDiameterActual;
            } else {
                scaleFactor = minDiameterPixels / maxDiameterActual;
            }
            for (Vec2 pt : circlePointsScreen) {
                Vec2 scaledPoint = pt.subtract(centerScreen);
                scaledPoint.scaleInPlace(scaleFactor);
                scaledPoint = centerScreen.add(scaledPoint);
                pt.x = scaledPoint.x;
                pt.y = scaledPoint.y;
            }
        }

        // The path starts at the first sample and draws straight segments through the rest in
        // order.
        Path outPath = new Path();
        for (int i = 0; i < circlePointsScreen.size(); ++i) {
            Vec2 pointOnCircleScreen = circlePointsScreen.get(i);
            if (i == 0) {
                outPath.moveTo(pointOnCircleScreen.x, pointOnCircleScreen.y);
            } else {
                outPath.lineTo(pointOnCircleScreen.x, pointOnCircleScreen.y);
            }
        }
        return outPath;
    }

    public Path getCirclePath(Vector3 centerPoint, float circleRadius, float maxDiameterPixels, float minDiameterPixels) {
        // This overload uses 30 segments by default.
        return getCirclePath(centerPoint, circleRadius, maxDiameterPixels, minDiameterPixels, 30);
    }

    public Vector3 getOrigin() {
        return origin;
    }
}
