package unnamed;

import com.google.ar.core.Plane;
import com.google.ar.core.Pose;

/** A plane the fan renderer shows: its distance from the camera, fade state and the aim's hit on it. */
public final class TrackedPlane {
    public float distance;
    public Plane plane;
    public boolean hit;
    public Pose lockedPose;
    /** The hit in the plane's local frame (origin when the aim is elsewhere). */
    public float[] hitPoint = {0.0F, 0.0F, 0.0F};
    public float alpha;
    public boolean fadingIn = true;

    public TrackedPlane(float distance, Plane plane, boolean hit, Pose pose) {
        this.distance = distance;
        this.plane = plane;
        this.hit = hit;
        if (hit && pose != null) {
            hitPoint = plane.getCenterPose().inverse().transformPoint(pose.getTranslation());
        }
    }
}
