package unnamed;

import android.graphics.Bitmap;

import com.alreno.aruler.ar.ARulerActivity;
import com.alreno.aruler.ar.ARulerMainUIActivity;

/**
 * Kind 0: the photo is processed; the screen keeps it as the captured photo, returns to ordinary
 * capture, resumes the overlay and offers the photo for sharing.
 */
public final class ImageProcessCallback implements Runnable {
    public final int kind;
    public final ARulerActivity activity;
    public final Bitmap bitmap;

    public ImageProcessCallback(int kind, ARulerActivity activity, Bitmap bitmap) {
        this.kind = kind;
        this.activity = activity;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        activity.capturedBitmap = bitmap;
        activity.captureState = ARulerActivity.CaptureState.ORDINARY;
        RulerOverlay.controlsHidden = false;
        activity.onModeChanged(ARulerMainUIActivity.ShareTarget.PHOTO);
    }
}
