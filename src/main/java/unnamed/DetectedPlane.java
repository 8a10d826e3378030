package unnamed;

import com.google.ar.core.Plane;

/** A plane the detector found, as the plane arrow points to it. */
public final class DetectedPlane {
    public final Plane plane;

    public DetectedPlane(Plane plane) {
        this.plane = plane;
    }
}
