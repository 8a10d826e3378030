// Stand-in for ARCore's HitResult: where a screen ray meets a plane of the simulated room.
package com.google.ar.core;

public class HitResult {
    private final Pose hitPose;
    private final Trackable trackable;
    private final float distance;

    HitResult(Pose hitPose, Trackable trackable, float distance) {
        this.hitPose = hitPose;
        this.trackable = trackable;
        this.distance = distance;
    }

    public Pose getHitPose() {
        return hitPose;
    }

    public Trackable getTrackable() {
        return trackable;
    }

    public float getDistance() {
        return distance;
    }
}
