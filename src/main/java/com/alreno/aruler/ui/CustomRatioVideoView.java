/*
 * Video view that plays a raw resource tied to focus, rewinding and starting on gain and pausing
 * and rewinding on loss, and that sizes itself to an aspect ratio in onMeasure. The ratio is
 * height over width: styled attributes give a starting ratio and fit direction, and once the
 * player is prepared its video ratio replaces them, with fitting by width, followed by a new
 * layout pass. A shared lock guards the player across the prepared, focus and restart paths, and
 * with looping off a restart button fades in at the end.
 */
package com.alreno.aruler.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.VideoView;

import unnamed.Styleables;
import unnamed.ViewAnimationHelper;

public class CustomRatioVideoView extends VideoView {

    private View restart_btn = null;

    int videoResId, restartBtnId;
    private boolean looping, fitWidth;
    /**
     * Height divided by width; values of 0 or below leave VideoView's measured size unchanged.
     */
    private float aspectRatio = -1f;
    private Object lock = new Object();
    private MediaPlayer mediaPlayer;

    public CustomRatioVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleables.video_view);
        try {
            videoResId = typedArray.getResourceId(2, -1);
            looping = typedArray.getBoolean(0, false);
            restartBtnId = typedArray.getResourceId(1, -1);
        } finally {
            typedArray.recycle();
        }
        typedArray = context.obtainStyledAttributes(attrs, Styleables.ratio_video_view);
        try {
            fitWidth = typedArray.getBoolean(1, false);
            // Defaults to 1, a square, until onPrepared replaces it.
            aspectRatio = typedArray.getFloat(0, 1);
            this.requestLayout();
        } finally {
            typedArray.recycle();
        }

        this.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                synchronized (lock) {
                    if (mediaPlayer == null)
                        return;
                    try {
                        if (hasFocus) {
                            mediaPlayer.seekTo(0);
                            mediaPlayer.start();
                        } else {
                            // Losing focus hides the restart button at once, while completion
                            // fades it in.
                            if (restart_btn != null) restart_btn.setVisibility(INVISIBLE);
                            mediaPlayer.pause();
                            mediaPlayer.seekTo(0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        this.setVideoURI(Uri.parse("android.resource://" + getContext().getPackageName() + "/" + videoResId));
        this.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(final MediaPlayer mp) {
                synchronized (lock) {
                    mediaPlayer = mp;
                    float r_mediaPlayer = (float) mp.getVideoHeight() / mp.getVideoWidth();
                    // Always fits by width, overriding the fit direction read from attributes.
                    setAspectRatio(true, r_mediaPlayer);
                    mp.setLooping(looping);
                    // Starts only when focused; otherwise the player is held at 0 and the focus
                    // listener starts it later.
                    if (CustomRatioVideoView.this.hasFocus())
                        CustomRatioVideoView.this.start();
                    else {
                        try {
                            mp.seekTo(0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        //to show Restart button, if looping is false
        this.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Log.d("TEST", "onCompletion (VideoView), restart_btn_id is null?" + (restart_btn == null));
                if (restart_btn != null)
                    ViewAnimationHelper.fadeIn(200, restart_btn);
            }
        });
    }

    private void onRestartClick(View v) {
        synchronized (lock) {
            if (mediaPlayer == null)
                return;
            try {
                mediaPlayer.seekTo(0);
                mediaPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Not reached when no player is prepared, because the method returns inside the lock.
        ViewAnimationHelper.fadeOut(restart_btn, 200, null);
    }

    public void setRestartButton(View restart_btn) {
        this.restart_btn = restart_btn;
        restart_btn.setVisibility(View.INVISIBLE);
        this.restart_btn.setOnClickListener(v -> onRestartClick(v));
    }

    /**
     * requestLayout makes onMeasure run again with the new ratio and direction.
     */
    public void setAspectRatio(boolean fitByWidth, float aspectRatio) {
        this.aspectRatio = aspectRatio;
        this.fitWidth = fitByWidth;
        this.requestLayout();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        View parent = (View) this.getParent();
        // Negative means the attribute was absent; the id must be found under the parent, as
        // setRestartButton uses the view directly.
        if (restartBtnId >= 0)
            setRestartButton(parent.findViewById(restartBtnId));

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int originalWidth = getMeasuredWidth();
        int originalHeight = getMeasuredHeight();

        if (aspectRatio > 0) {
            int calculatedHeight, calculatedWidth;
            // Fit by width: a 1080 px width with ratio 0.5625 gives height 607, as the cast
            // truncates 607.5.
            if (fitWidth) {
                calculatedWidth = originalWidth;
                calculatedHeight = (int) (calculatedWidth * aspectRatio);
            } else {
                calculatedHeight = originalHeight;
                // Fit by height: a 600 px height with ratio 0.5 gives width 1200; the result is
                // not clamped to the measure spec.
                calculatedWidth = (int) (calculatedHeight / aspectRatio);
            }
            setMeasuredDimension(calculatedWidth, calculatedHeight);
        } else {
            setMeasuredDimension(originalWidth, originalHeight);
        }
    }
}
