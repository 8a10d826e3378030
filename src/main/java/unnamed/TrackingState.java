package unnamed;

/** The depth cloud's tracking of a target: the frames it was seen in, and when last. */
public final class TrackingState {
    public int frames;
    public long lastSeen;
}
