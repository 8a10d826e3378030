/*
 * Holds a hit pose with its plane and smooths successive hits. interpolate compares each new pose
 * with the last smoothed one and either takes it directly or blends toward it. set replaces pose
 * and plane without touching the stored previous pose.
 */
package com.google.ar.core;

import unnamed.Vector3;
import unnamed.FloatEquality;

public class CustomHitResult {
    public Plane plane;
    private Pose pose;
    private Pose prevPose;

    /**
     * This is the blend fraction passed to Pose.makeInterpolated, moving 35 percent of the way
     * from the previous pose to the new one.
     */
    private static final float RATIO = 0.35f;

    public CustomHitResult(Pose p, Plane plane) {
        this.plane = plane;
        pose = p;
    }

    public Pose getPose() {
        return pose;
    }

    public void interpolate(final Pose p, final Plane plane) {
        if (prevPose == null) {
            pose = p;
        } else {
            float[] prevUpDirection = prevPose.getYAxis();
            // Each plane is reduced to its up axis and its offset along that axis. With up (0,1,0)
            // at height 1.00, a hit at 1.03 is within 0.05 and parallel, so it is taken directly,
            // while a hit at 1.10 is blended.
            float prevD = Vector3.dot(prevUpDirection, prevPose.getTranslation());
            float [] upDirection = p.getYAxis();
            float d = Vector3.dot(upDirection, p.getTranslation());

            boolean nearEnough = FloatEquality.isWithinTolerance(prevD, d, 0.05f);
            boolean parallel = FloatEquality.arraysEqual(prevUpDirection, upDirection);

            // Same plane: take the new pose as is, otherwise smooth the jump.
            if (nearEnough && parallel) {
                pose = p;
            } else {
                pose = Pose.makeInterpolated(prevPose, p, RATIO);
            }
        }
        // The smoothed pose, not the raw input, becomes the reference for the next call.
        prevPose = pose;
        this.plane = plane;
    }

    public boolean isHit(){
        return pose != null;
    }

    public void set(Pose pose, Plane plane) {
        this.pose = pose;
        this.plane = plane;
    }

    @Override
    public String toString() {
        return "Pose=" + pose + "; plane=" + plane;
    }
}
