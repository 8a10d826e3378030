package unnamed;

/** Places a scaled extent within a view side, e.g. centred at fraction 0.5. */
public final class LayoutMath {
    /** Where the extent's start lands when extent * scale is placed at fraction of size. */
    public static float centered(float extent, float scale, float size, float fraction) {
        return (size - extent * scale) * fraction;
    }
}
