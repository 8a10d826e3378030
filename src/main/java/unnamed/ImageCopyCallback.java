/*
 * Handles the result of a PixelCopy of the AR view into a bitmap. On success it starts image
 * post-processing unless a capture task is already running. An unknown error queues an activity
 * task, and each other listed error shows a toast naming it and returns the activity to ordinary
 * capture state with the ruler controls shown again.
 */
package unnamed;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.PixelCopy;

import com.alreno.aruler.ar.ARulerActivity;

public final class ImageCopyCallback implements PixelCopy.OnPixelCopyFinishedListener {

    public final ARulerActivity activity;
    public final Bitmap bitmap;

    public ImageCopyCallback(ARulerActivity activity, Bitmap bmp) {
        this.activity = activity;
        bitmap = bmp;
    }

    @Override
    public final void onPixelCopyFinished(int copyResult) {
        final ARulerActivity ar_act = activity;

        if (copyResult == PixelCopy.SUCCESS) {
            Log.e("||||ARulerActivity", "PixelCopy.SUCCESS");
            Log.e("||||ARulerActivity", "postProcessImage");

            // While a capture run is in progress no second run starts, and this bitmap then goes
            // unprocessed.
            if (!CaptureTasks.inProgress) {
                CaptureTasks.run(activity, new ImageProcessRunnable(bitmap, 0), new ImageProcessCallback(0, activity, bitmap));
            }
        } else if (copyResult == PixelCopy.ERROR_UNKNOWN) {
            // An unknown error shows no toast; instead a task with code 0 is queued for the
            // activity to run.
            ActivityTask task = new ActivityTask(ar_act, 0);
            // The queue is changed only while holding the activity's taskLock.
            synchronized (activity.taskLock) {
                activity.pendingTasks.add(task);
            }
        } else if (copyResult == PixelCopy.ERROR_TIMEOUT) {
            ToastHolder.show(ar_act, "PixelCopy.ERROR_TIMEOUT");
            // Resetting both the capture state and the hidden-controls flag brings the normal UI
            // back after a failed copy.
            activity.captureState = ARulerActivity.CaptureState.ORDINARY;
            RulerOverlay.controlsHidden = false;
        } else if (copyResult == PixelCopy.ERROR_SOURCE_NO_DATA) {
            ToastHolder.show(ar_act, "PixelCopy.ERROR_SOURCE_NO_DATA");
            activity.captureState = ARulerActivity.CaptureState.ORDINARY;
            RulerOverlay.controlsHidden = false;
        } else if (copyResult == PixelCopy.ERROR_SOURCE_INVALID) {
            ToastHolder.show(ar_act, "PixelCopy.ERROR_SOURCE_INVALID");
            activity.captureState = ARulerActivity.CaptureState.ORDINARY;
            RulerOverlay.controlsHidden = false;
        } else if (copyResult == PixelCopy.ERROR_DESTINATION_INVALID) {
            ToastHolder.show(ar_act, "PixelCopy.ERROR_DESTINATION_INVALID");
            activity.captureState = ARulerActivity.CaptureState.ORDINARY;
            RulerOverlay.controlsHidden = false;
        }
    }
}
