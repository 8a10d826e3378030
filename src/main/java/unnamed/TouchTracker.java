package unnamed;

/** Shared by all shapes: the shape whose handle a finger holds, if any. */
public final class TouchTracker {
    public volatile ArMeasureShape heldShape;
    public volatile int heldPoint = -1;
}
