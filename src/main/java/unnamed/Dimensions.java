package unnamed;

/** A width and a height (e.g. a detector's smoothing window, in pixels). */
public final class Dimensions {
    public final double width;
    public final double height;

    public Dimensions(double width, double height) {
        this.width = width;
        this.height = height;
    }
}
