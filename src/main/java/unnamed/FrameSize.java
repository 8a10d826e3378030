package unnamed;

/**
 * The detectors' image geometry. The camera image is scaled to the processing mask (width x
 * height, landscape; maskHeight = height). The screen (fullWidth x fullHeight, also imageWidth x
 * imageHeight for the hit tests) shows it a quarter turn round and cropped to fill: scale is mask
 * to screen pixels, offsetX and offsetY the mask pixels cropped away on each side. mapPoint takes a
 * mask point to screen pixels.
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
    public final float offsetX;
    public final float offsetY;

    public FrameSize(int screenWidth, int screenHeight, int width, int height) {
        this.fullWidth = screenWidth;
        this.fullHeight = screenHeight;
        this.imageWidth = screenWidth;
        this.imageHeight = screenHeight;
        this.width = width;
        this.height = height;
        this.maskHeight = height;
        // The mask's height runs across the screen and its width down it.
        this.scale = Math.max(screenWidth / (float) height, screenHeight / (float) width);
        this.offsetX = (width - screenHeight / scale) * 0.5f;
        this.offsetY = (height - screenWidth / scale) * 0.5f;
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

    /** Mask point to screen pixels, in place. */
    public void mapPoint(Point2d2 p) {
        double x = scale * (maskHeight - p.y - offsetY);
        double y = scale * (p.x - offsetX);
        p.x = x;
        p.y = y;
    }
}
