package unnamed;

import com.google.ar.core.Plane;
import com.google.ar.core.Pose;

/** Plane tests on poses. */
public final class PoseMath {
    /**
     * Signed distance of the camera from the plane: positive on the side its normal (local +Y)
     * points to, i.e. the camera sees the plane's front.
     */
    public static float signedDistance(Pose planePose, Pose cameraPose) {
        float[] normal = planePose.getTransformedAxis(1, 1.0F);
        float dx = cameraPose.tx() - planePose.tx();
        float dy = cameraPose.ty() - planePose.ty();
        float dz = cameraPose.tz() - planePose.tz();
        return dx * normal[0] + dy * normal[1] + dz * normal[2];
    }

    /** Same plane: normals within about 8 degrees and the centres within 5 cm of each other's plane. */
    public static boolean isSamePlane(Plane a, Plane b) {
        if (a == null || b == null) return false;
        if (a.equals(b)) return true;
        return arePlanesAligned(a, b)
                && Math.abs(signedDistance(a.getCenterPose(), b.getCenterPose())) < 0.05F;
    }

    /** Parallel and facing the same way: the normals' dot product above cos(8°). */
    public static boolean arePlanesAligned(Plane a, Plane b) {
        if (a == null || b == null) return false;
        float[] na = a.getCenterPose().getTransformedAxis(1, 1.0F);
        float[] nb = b.getCenterPose().getTransformedAxis(1, 1.0F);
        return na[0] * nb[0] + na[1] * nb[1] + na[2] * nb[2] > 0.99F;
    }
}
