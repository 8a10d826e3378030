package unnamed;

/**
 * A point projected to the screen: its pixel position, and whether it lies in front of the camera
 * (clip w > 0). visible says the same for the drawers.
 */
public final class Segment {
    public final Vec2 point;
    public boolean inFront;
    public boolean visible;
    /** False once the point's tracking is lost (an autodetect tracker's corner). */
    public boolean tracked = true;
    /** Drawn as a marked point (a side face's corner under the aim). */
    public boolean highlighted;

    public Segment() {
        this(new Vec2(), false);
    }

    public Segment(Vec2 point, boolean inFront) {
        this.point = point;
        this.inFront = inFront;
        this.visible = inFront;
    }

    public Segment(Segment other) {
        this(new Vec2(other.point), other.inFront);
    }
}
