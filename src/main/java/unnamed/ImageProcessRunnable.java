package unnamed;

import android.graphics.Bitmap;

/** Kind 0: on the capture worker, the copied AR view is written as the screenshot (JPEG). */
public final class ImageProcessRunnable implements Runnable {
    public final Bitmap bitmap;
    public final int kind;

    public ImageProcessRunnable(Bitmap bitmap, int kind) {
        this.bitmap = bitmap;
        this.kind = kind;
    }

    @Override
    public void run() {
        FileUtils.saveBitmapAsJpeg(AppStorage.tempImagePath, bitmap);
    }
}
