package unnamed;

import com.alreno.aruler.video_recording.VideoRecordableActivity;

/** After the recorder stopped: the screen leaves recording and, with showAlert, opens the result. */
public final class StopRecordingCallback {
    public final VideoRecordableActivity activity;
    public final boolean showAlert;

    public StopRecordingCallback(VideoRecordableActivity activity, boolean showAlert) {
        this.activity = activity;
        this.showAlert = showAlert;
    }

    public final void onStopped(boolean written) {
        activity.runOnUiThread(() -> {
            activity.setRecording(false);
            if (written && showAlert) {
                activity.onRecordingStopped();
            }
        });
    }
}
