package unnamed;

/**
 * The detectors' image geometry: the camera image (fullWidth x fullHeight, also imageWidth x
 * imageHeight for the hit tests) is turned a quarter turn to portrait and scaled down by scale to
 * the processing mask (width x height, maskHeight = height), so its longer side is at most maxDim.
 * mapPoint takes a mask point back to camera image pixels.
 */
public final class FrameSize {
    public final int fullWidth;
    public final int fullHeight;
    public final int imageWidth;
    public final int imageHeight;
    public final int width;
    public final int height;
    public final int maskHeight;
    public final float scale;
    public float offsetX;
    public float offsetY;

    public FrameSize(int fullWidth, int fullHeight, int minDim, int maxDim) {
        this.fullWidth = fullWidth;
        this.fullHeight = fullHeight;
        this.imageWidth = fullWidth;
        this.imageHeight = fullHeight;
        // Scaled down only, never below minDim on the shorter side.
        float s = Math.max(1f, Math.max(fullWidth, fullHeight) / (float) maxDim);
        s = Math.min(s, Math.max(1f, Math.min(fullWidth, fullHeight) / (float) minDim));
        this.scale = s;
        this.width = Math.round(fullHeight / s);
        this.height = Math.round(fullWidth / s);
        this.maskHeight = this.height;
    }

    public FrameSize(FrameSize other) {
        fullWidth = other.fullWidth;
        fullHeight = other.fullHeight;
        imageWidth = other.imageWidth;
        imageHeight = other.imageHeight;
        width = other.width;
        height = other.height;
        maskHeight = other.maskHeight;
        scale = other.scale;
        offsetX = other.offsetX;
        offsetY = other.offsetY;
    }

    /** Mask point to camera image pixels, in place (the inverse of the quarter turn and scaling). */
    public void mapPoint(Point2d2 p) {
        double x = scale * (maskHeight - p.y - offsetY);
        double y = scale * (p.x - offsetX);
        p.x = x;
        p.y = y;
    }
}
