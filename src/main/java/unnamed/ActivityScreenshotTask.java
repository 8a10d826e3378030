/*
 * Runs one of three actions chosen by kind. Kind 0 must run on the thread that owns the surface's
 * GL context, because it reads the current frame's pixels into a bitmap and turns the image
 * upright. It then posts a UiDispatchTask to the UI thread with that bitmap, or with null if an
 * exception occurred. Kind 1 sets one enabled flag on both controls of a pair. Any other kind
 * hands the payload to a library callback.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.opengl.GLES10;
import android.util.Log;

import com.alreno.aruler.ar.ARulerActivity;
import com.ironsource.ag$b;

import java.nio.IntBuffer;

public final class ActivityScreenshotTask implements Runnable {
    public final int kind;
    public final Object payload;

    public ActivityScreenshotTask(Object payload, int kind) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                ARulerActivity activity = (ARulerActivity) payload;
                RulerType rulerType = ARulerActivity.currentRulerType;
                int i = 0;
                int width = activity.surfaceView.getWidth();
                int height = activity.surfaceView.getHeight();
                Bitmap bitmapFromGLSurface = null;
                try {
                    long currentTimeMillis = System.currentTimeMillis();
                    // Holds one int per pixel, so width*height entries; for example, a 1080x1920
                    // surface needs 2,073,600 ints.
                    IntBuffer allocate = IntBuffer.allocate(width * height);
                    GLES10.glReadPixels(0, 0, width, height, 6408, 5121, allocate);
                    Bitmap createBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    createBitmap.copyPixelsFromBuffer(allocate);
                    // GL rows start at the bottom: mirror plus 180 degree turn flips the image vertically
                    Matrix matrix = new Matrix();
                    matrix.setScale(-1.0f, 1.0f);
                    matrix.preRotate(180.0f);
                    // Builds a new bitmap from the raw copy through the matrix; filter is false,
                    // so no smoothing is applied while transforming.
                    bitmapFromGLSurface = Bitmap.createBitmap(createBitmap, 0, 0, width, height, matrix, false);
                    StringBuilder sb = new StringBuilder();
                    sb.append("Read texture to Bitmap time = ");
                    sb.append(System.currentTimeMillis() - currentTimeMillis);
                    Log.e("||||", sb.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    bitmapFromGLSurface = null;
                }
                // i is never changed from 0 before it is passed here.
                activity.runOnUiThread(new UiDispatchTask(i, activity, bitmapFromGLSurface));
                return;
            }
            case 1: {
                VisibilityToggle toggle = (VisibilityToggle) payload;
                ControlPair controls = toggle.controls;
                boolean enabled = toggle.enabled;
                // Both controls get the same flag, so they are enabled or disabled together.
                controls.first.setEnabled(enabled);
                controls.second.setEnabled(enabled);
                return;
            }
            default: {
                ag$b.b((ag$b) payload);
                return;
            }
        }
    }
}
