package unnamed;

import android.view.View;

import com.alreno.aruler.video_recording.VideoRecordableActivity;

/**
 * After the recorder started: the progress ring and the timer run. After it stopped: the screen
 * leaves recording, the button turns back to photo and, with showAlert, the result opens.
 */
public final class StopRecordingCallback {
    public final VideoRecordableActivity activity;
    public final boolean showAlert;

    public StopRecordingCallback(VideoRecordableActivity activity, boolean showAlert) {
        this.activity = activity;
        this.showAlert = showAlert;
    }

    public final void onStarted(boolean started) {
        if (!started) return;
        activity.runOnUiThread(() -> {
            activity.timerView.setVisibility(View.VISIBLE);
            activity.setRecording(true);
        });
    }

    public final void onStopped(boolean written) {
        activity.runOnUiThread(() -> {
            activity.setRecording(false);
            activity.timerView.setVisibility(View.GONE);
            activity.recordingView.resetToPhoto();
            if (written && showAlert) {
                activity.onRecordingStopped();
            }
        });
    }
}
