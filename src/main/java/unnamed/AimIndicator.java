package unnamed;

/** Whether the aim lies inside a detected plane's polygon. */
public final class AimIndicator {
    public volatile boolean onPlane;
}
