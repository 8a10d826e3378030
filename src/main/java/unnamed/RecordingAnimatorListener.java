/*
 * Stops the activity's recording when its progress animation runs to its end, but not when the
 * animation is cancelled.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.alreno.aruler.video_recording.VideoRecordableActivity;

/** Selector 1: the recording's progress ran out, so the recording stops. */
public final class RecordingAnimatorListener extends AnimatorListenerAdapter {
    public final VideoRecordableActivity activity;
    public final int selector;
    public boolean cancelled;

    public RecordingAnimatorListener(VideoRecordableActivity activity, int selector) {
        this.activity = activity;
        this.selector = selector;
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
        // Android calls onAnimationEnd after onAnimationCancel too, so this flag is what keeps a
        // cancelled animation from stopping the recording.
        cancelled = true;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        // The recording check keeps an already stopped recording from being stopped a second time.
        if (!cancelled && activity.recording) {
            activity.stopRecordingAsync(true);
        }
    }
}
