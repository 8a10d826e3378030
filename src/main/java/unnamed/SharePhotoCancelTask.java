package unnamed;

import com.alreno.aruler.ar.ARulerActivity;
import com.alreno.aruler.ar.ARulerMainUIActivity;

/** After the photo task: the share dialog opens on the photo, or the capture ends if none was written. */
public final class SharePhotoCancelTask implements Runnable {
    public final ARulerMainUIActivity activity;

    public SharePhotoCancelTask(ARulerMainUIActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.sharedFilePath == null) {
            activity.captureState = ARulerActivity.CaptureState.ORDINARY;
            return;
        }
        activity.openShareDialog(DocumentDataModel.Type.PHOTO);
    }
}
