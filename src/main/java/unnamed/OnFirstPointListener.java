package unnamed;

/** Told when a measurement gets its first point. */
public interface OnFirstPointListener {
    void onFirstPoint();
}
