package unnamed;

/** Told when a tap starts a measurement or adds a point to it. */
public interface MeasureCallback {
    void notifyProgress();
}
