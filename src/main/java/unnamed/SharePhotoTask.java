package unnamed;

import android.graphics.Bitmap;
import android.util.Log;

import com.alreno.aruler.ar.ARulerMainUIActivity;

import java.io.FileOutputStream;
import java.io.IOException;

/** Writes the captured photo (with its measurements) to the share file. */
public final class SharePhotoTask implements Runnable {
    public final ARulerMainUIActivity activity;

    public SharePhotoTask(ARulerMainUIActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Bitmap bitmap = activity.capturedBitmap;
        if (bitmap == null) return;
        try (FileOutputStream out = new FileOutputStream(AppStorage.tempImagePath)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
            // The shared path is the project folder that the dialog saves the photo into.
            activity.sharedFilePath = AppStorage.recentDir;
        } catch (IOException e) {
            Log.e("ARulerMainUIActivity", "photo not written", e);
        }
    }
}
