package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * The overlay canvas drawn over the camera each frame: a bitmap of the view's size. flush hands the
 * drawn bitmap to the texture data the renderer uploads.
 */
public final class RenderTarget {
    public final BitmapImageData imageData = new BitmapImageData();
    public Bitmap bitmap;
    public Canvas canvas;
    public volatile boolean ready;
    public int width;
    public int height;

    public final synchronized void resize(int width, int height) {
        if (width <= 0 || height <= 0) return;
        if (bitmap != null && this.width == width && this.height == height) return;
        this.width = width;
        this.height = height;
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        ready = true;
    }

    public final synchronized void flush() {
        if (!ready) return;
        imageData.bitmap = bitmap;
        java.nio.ByteBuffer pixels = java.nio.ByteBuffer.allocateDirect(bitmap.getByteCount());
        bitmap.copyPixelsToBuffer(pixels);
        pixels.rewind();
        imageData.textureData = pixels;
    }
}
