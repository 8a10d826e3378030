package com.google.ar.core;

import unnamed.Vec2;
import unnamed.Vector3;

/**
 * Small helpers over ARCore poses.
 */
public final class PoseUtils {
    private PoseUtils() {}

    public static Pose clone(Pose pose) {
        return new Pose(pose.getTranslation(), pose.getRotationQuaternion());
    }

    /** Same translation and rotation, component by component. */
    public static boolean equal(Pose a, Pose b) {
        return java.util.Arrays.equals(a.getTranslation(), b.getTranslation())
                && java.util.Arrays.equals(a.getRotationQuaternion(), b.getRotationQuaternion());
    }

    /** Distance between the two poses' origins, in metres. */
    public static float calculateDistanceBetweenPoses(Pose a, Pose b) {
        float dx = a.tx() - b.tx(), dy = a.ty() - b.ty(), dz = a.tz() - b.tz();
        return (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    /** The vector in the pose's frame, without its Y component: x and z in the pose's XZ plane. */
    public static Vec2 projectVectorToXZ(Pose pose, Vector3 vector) {
        float[] local = pose.inverse().rotateVector(vector.toArray());
        return new Vec2(local[0], local[2]);
    }
}
