/*
 * Intersects a ray with a plane and returns the hit as a Pose, or null when the ray runs too close
 * to parallel or, in three overloads, when the hit lies behind the ray origin. Two overloads build
 * the ray from a screen point via FlagProvider.screenPointToRay and copy the plane pose's
 * rotation. The other two orient the result with its up axis along the plane normal.
 */
package com.google.ar.core;

import unnamed.Quaternion;
import unnamed.Vec2;
import unnamed.Vector3f;
import unnamed.Vector3;
import unnamed.FlagProvider;
import unnamed.Transforms;

public final class CustomPlaneTestHit {
    private static final String TAG = "||||CustomPlaneTestHit";

    private CustomPlaneTestHit() {}

    /**
     * The standard ray-plane formula is t = n·(planePoint − origin) / (direction·n). For example,
     * origin (0,2,0), direction (0,−1,0) and plane point (0,0,0) with normal (0,1,0) give denom
     * −1, numerator −2 and t 2, so the hit is (0,0,0).
     */
    public static Pose hitTest(Vector3 planePoint, Vector3 planeN, Transforms screenToRay) {
        Vector3 P0 = screenToRay.direction;
        Vector3 S0 = screenToRay.origin;

        float denom = P0.dot(planeN);
        // Rays whose direction is nearly perpendicular to the normal are rejected because the
        // division would blow up.
        if (Math.abs(denom) < 0.03){
            return null;
        }

        float dS0Sign = planeN.x * (planePoint.x - S0.x) + planeN.y * (planePoint.y - S0.y) + planeN.z * (planePoint.z - S0.z);
        float t = dS0Sign / denom;

        Vector3 p = screenToRay.direction.scaled(t);
        p.addInPlace(S0);

        Vector3 cross = P0.cross(planeN);
        Vector3f z = new Vector3f(cross.x, cross.y, cross.z);
        Vector3f y = new Vector3f(planeN.x, planeN.y, planeN.z);

        // The forward axis is the cross product of the ray direction and the normal, and up is the
        // normal. The quaternion components are then packed in x, y, z, w order for Pose.
        Quaternion q = Quaternion.lookRotation(z, y);

        return new Pose(p.toArray(), new float[]{q.vectorX, q.vectorY, q.vectorZ, q.scalarW});
    }

    public static Pose hitTest(float[] modelMatrixInOut, Pose planeCenterPose, Vec2 point, int screenWidth, int screenHeight) {
        Transforms ray = FlagProvider.screenPointToRay(point.x, point.y, screenWidth, screenHeight,
                modelMatrixInOut);
        Vector3 rayOrigin = ray.origin;
        float[] planeUp = planeCenterPose.getYAxis();
        // The plane is given by the pose's Y axis and its offset along it. With the plane at
        // height 0, a ray origin at height 1.5 and direction·up of −0.5, t = (0 − 1.5) / −0.5 = 3.
        float planeD = Vector3.dot(planeUp, planeCenterPose.getTranslation());

        float distToOrigin = rayOrigin.dotArray(planeUp);

        if (Math.abs(ray.direction.dotArray(planeUp)) < 0.01745f) {
            return null;
        }

        float t = (planeD - distToOrigin) / ray.direction.dotArray(planeUp);

        // A negative t means the plane lies behind the ray origin, so no hit is returned.
        if (t < 0) {
            return null;
        }

        Vector3 hitPoint = rayOrigin.add(ray.direction.scaled(t));

        return new Pose(hitPoint.toArray(), planeCenterPose.getRotationQuaternion());
    }

    // normalParameters holds the plane equation: normal (x, y, z) and offset.
    public static Pose hitTest(float[] normalParameters, Vector3 origin, Vector3 direction) {
        // The plane satisfies n·x + d = 0, so its distance along n is −d. With normal (0,1,0) and
        // d −1, origin (0,3,0) and direction (0,−1,0), t = (1 − 3) / −1 = 2, which gives the hit
        // (0,1,0).
        Vector3 normalN = new Vector3(normalParameters[0], normalParameters[1], normalParameters[2]);
        normalN.normalize();

        float distToOrigin = origin.dot(normalN);
        float distToPlane = -normalParameters[3];

        float directionToPlane = distToPlane - distToOrigin;
        float directionToIntersection = direction.dot(normalN);

        // Only an exactly parallel ray is rejected here, not a thresholded one.
        if (directionToIntersection == 0) {
            return null;
        }

        float t = directionToPlane / directionToIntersection;

        if (t < 0) {
            return null;
        }

        Vector3 hitPoint = origin.add(direction.scaled(t));
        Vector3 cross = direction.cross(normalN);
        Vector3f z = new Vector3f(cross.x, cross.y, cross.z);
        Vector3f y = new Vector3f(normalN.x, normalN.y, normalN.z);
        Quaternion q = Quaternion.lookRotation(z, y);

        return new Pose(hitPoint.toArray(), new float[]{q.vectorX, q.vectorY, q.vectorZ, q.scalarW});
    }

    public static Pose hitTest(float[] matrixInOut, float[] point, Pose planeCenterPose, Vec2 screenCoords, int screenWidth, int screenHeight) {
        Transforms ray = FlagProvider.screenPointToRay(screenCoords.x, screenCoords.y, screenWidth, screenHeight,
                matrixInOut);
        Vector3 rayOrigin = ray.origin;
        float[] planeUp = planeCenterPose.getYAxis();
        // This matches the pose-based overload, except the plane passes through the given point
        // instead of the pose's translation, while the rotation still comes from planeCenterPose.
        float planeD = Vector3.dot(planeUp, point);

        float distToOrigin = rayOrigin.dotArray(planeUp);

        if (Math.abs(ray.direction.dotArray(planeUp)) < 0.01745f) {
            return null;
        }

        float t = (planeD - distToOrigin) / ray.direction.dotArray(planeUp);

        if (t < 0) {
            return null;
        }

        Vector3 hitPoint = rayOrigin.add(ray.direction.scaled(t));

        return new Pose(hitPoint.toArray(), planeCenterPose.getRotationQuaternion());
    }

}
