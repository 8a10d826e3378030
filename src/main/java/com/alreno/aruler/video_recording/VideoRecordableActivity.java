package com.alreno.aruler.video_recording;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.alreno.aruler.R;
import com.alreno.aruler.ar.ARBaseActivity;
import com.alreno.aruler.ui.TakePhotoVideoView;
import com.alreno.aruler.ui.VideoTimerView;

import java.io.File;
import java.util.Timer;

import unnamed.AppStorage;
import unnamed.DebugFlags;
import unnamed.QueuedRecorderTask;
import unnamed.RecordingAnimatorListener;
import unnamed.RecordingProgressListener;
import unnamed.StopRecordingCallback;
import unnamed.StringHelper;

/**
 * Activity responsible for handling video recording using GL Surface.
 * <p>
 * It integrates:
 * <ul>
 *     <li>{@link RecordableGLSurfaceView} as the recording surface</li>
 *     <li>{@link VideoTimerView} for recording timer UI</li>
 *     <li>{@link TakePhotoVideoView} as the video recording view</li>
 * </ul>
 * <p>
 * This activity manages:
 * <ul>
 *     <li>recorder preparation</li>
 *     <li>recording state and its progress animation</li>
 *     <li>stopping the recording on pause and resume</li>
 * </ul>
 */
public class VideoRecordableActivity extends ARBaseActivity {
    public static final int DEFAULT_INDEX = 0;

    public long startTimeMillis;
    @Nullable
    public VideoTimerView timerView;
    public TakePhotoVideoView recordingView;
    public File videoFile, tempFile;

    public volatile boolean recording, stopping;

    public ValueAnimator progressAnimator;

    /**
     * Formats a numeric value into a string of at least two digits.
     *
     * @param val integer to format
     * @return "00" for values below 1, otherwise the formatted value
     */
    public static String formatTwoDigits(int val) {
        // Values below 1, including negatives, give "00". Values of 10 and more give the plain
        // decimal string.
        return val<1 ? "00" : val<10 ? StringHelper.concat(val, "0") : String.valueOf(val);
    }

    /**
     * Main initialization lifecycle callback.
     * <p>
     * Finds the timer and recording views.
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        timerView = findViewById(R.id.video_timer_view);
        recordingView = findViewById(R.id.activity_main_video_recording_view);
    }

    @Override
    public final void prepareRecorder() {
        try {
            videoFile = new File(AppStorage.tempVideoPath);
            // A failure is only logged and reported, so the recorder stays unprepared and nothing
            // is retried here.
            surfaceView.prepareRecorder(videoFile);
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onPause() {
        // Recording is stopped both when the activity pauses and when it resumes, each time with
        // the alert flag set.
        if(recording) stopRecordingAsync(true);
        super.onPause();
    }

    @Override
    public void onResume() {
        if(recording) stopRecordingAsync(true);
        super.onResume();
    }

    /**
     * Updates internal recording state and UI progress animation.
     *
     * @param val new recording state
     */
    public final void setRecording(boolean val){
        recording = val;
        ValueAnimator animator = progressAnimator;
        if(recording) {
            final int SECONDS = DebugFlags.recordingDurationSeconds;

            // The animator that is still running is ended before it is replaced. end() jumps to
            // its final value and fires its end listeners.
            if (animator != null && animator.isRunning()) progressAnimator.end();
            progressAnimator = ValueAnimator.ofInt(0, 100);
            progressAnimator.addListener(new RecordingAnimatorListener(this,1));
            progressAnimator.addUpdateListener(new RecordingProgressListener(this));
            progressAnimator.setInterpolator(new LinearInterpolator());
            // With 30 seconds configured, the bar goes from 0 to 100 over 30000 ms at a constant
            // rate.
            progressAnimator.setDuration(SECONDS*1000L);
            progressAnimator.start();
        }
        else if (animator != null && animator.isRunning())
            progressAnimator.end();
    }

    public void onRecordingStopped() {}

    /**
     * Queues the start of the prepared recorder on the render thread; once it records, the progress
     * ring and the timer run.
     */
    public final synchronized void startRecordingAsync() {
        RecordableGLSurfaceView recordableView = surfaceView;
        RecordableGLSurfaceView.RenderThread renderThread = recordableView.renderThread;
        if (renderThread == null || recordableView.recording.get()) return;
        // Prepared again for each video, at the surface's size now (a stopped recorder is reset, and
        // the first preparing may run before the surface has its size).
        prepareRecorder();
        QueuedRecorderTask task = new QueuedRecorderTask(1, recordableView, new StopRecordingCallback(this, false));
        synchronized (renderThread.queueLock) {
            renderThread.pendingTasks.add(task);
        }
    }

    /**
     * Resets the timer and, while recording, queues the stop task on the render thread.
     */
    public final synchronized void stopRecordingAsync(boolean show_alert) {
        // A cancelled java.util.Timer cannot schedule again, so a fresh one replaces it.
        timerView.timer.cancel();
        timerView.timer = new Timer();
        RecordableGLSurfaceView recordableView = surfaceView;
        StopRecordingCallback onStopped = new StopRecordingCallback(this, show_alert);
        // The stop task is queued only if the view reports recording. Otherwise only the timer is
        // reset and onStopped is never used.
        if (recordableView.recording.get()) {
            RecordableGLSurfaceView.RenderThread renderThread = recordableView.renderThread;
            QueuedRecorderTask task = new QueuedRecorderTask(0, recordableView, onStopped);
            // The task runs on the render thread between frames, after the current frame's lock is
            // released.
            synchronized (renderThread.queueLock) {
                renderThread.pendingTasks.add(task);
            }
        }
    }
}
