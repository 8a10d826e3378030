/*
 * Puts each animation frame's integer value on the recording's progress view, and its elapsed play
 * time on the timer as minutes and seconds.
 */
package unnamed;

import android.animation.ValueAnimator;

import com.alreno.aruler.video_recording.VideoRecordableActivity;

/** Shows the recording's progress and elapsed time. */
public final class RecordingProgressListener implements ValueAnimator.AnimatorUpdateListener {
    public final VideoRecordableActivity activity;

    public RecordingProgressListener(VideoRecordableActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce Integer values; any other type fails this cast.
        int progress = (Integer) animation.getAnimatedValue();
        activity.recordingView.setProgress(progress);
        // A play time of 75,400 ms gives 75 seconds, shown as minutes 1 and seconds 15, each
        // passed through formatTwoDigits.
        int seconds = (int) (animation.getCurrentPlayTime() / 1000L);
        activity.timerView.setTimerText(VideoRecordableActivity.formatTwoDigits(seconds / 60) + ":"
                + VideoRecordableActivity.formatTwoDigits(seconds % 60));
    }
}
