/*
 * Handles a long press on the capture button of TakePhotoVideoView. It logs the press and an
 * analytics event, then either reports the running recording as finished or switches the view to
 * video mode, plays feedback, animates the button and asks the listener to start recording. The
 * activity's recording flag decides which path runs.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.alreno.aruler.ar.ARulerMainUIActivity;
import com.alreno.aruler.ui.TakePhotoVideoView;

/**
 * Listener for long-click on record video button
 * */
public final class VideoLongClickListener implements View.OnLongClickListener {
    public final TakePhotoVideoView takePhotoView;
    public final Context context;

    public VideoLongClickListener(TakePhotoVideoView takePhotoView, Context context) {
        this.takePhotoView = takePhotoView;
        this.context = context;
    }

    @Override
    public final boolean onLongClick(View view) {
        Log.d("TakePhotoVideoView", "action: LONG_CLICK");

        // The analytics event is sent before the recording check, so both paths report
        // video_start.
        Bundle bundle = new Bundle();
        bundle.putString("type", "video_start");
        AnalyticsLogger.logEvent(bundle, "take_a_photo_video_click");

        Context activityContext = takePhotoView.getContext();
        // While a video is already recording, the listener is told the video finished with a
        // VIDEO target, and no new recording starts.
        if (activityContext instanceof ARulerMainUIActivity ? ((ARulerMainUIActivity) activityContext).recording : false) {
            if (takePhotoView.generationListener != null) {
                ARulerMainUIActivity.ShareTarget shareTarget = ARulerMainUIActivity.ShareTarget.VIDEO;
                takePhotoView.generationListener.onVideoCompleted(shareTarget);
            }
            return true;
        }
        takePhotoView.captureMode = TakePhotoVideoView.CaptureMode.VIDEO;
        UiFeedback.play();
        // The reveal lasts the platform's short animation duration, read from resources in
        // milliseconds.
        long animTime = takePhotoView.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);
        ViewAnimationHelper.circularReveal(takePhotoView.captureButton, animTime, new ViewTask(takePhotoView, 4), null);
        // Without a generationListener the view still switches to video mode and animates, but no
        // recording is requested.
        if (takePhotoView.generationListener != null) {
            takePhotoView.generationListener.startVideoRecording();
        }

        // With this listener removed, later long presses do nothing until one is set again;
        // returning true consumes the press so no ordinary click follows.
        takePhotoView.captureButton.setOnLongClickListener(null);
        return true;
    }
}
