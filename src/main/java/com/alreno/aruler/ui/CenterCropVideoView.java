/*
 * Video view that plays a raw resource named by a styled attribute and ties playback to focus:
 * gaining focus rewinds and starts, losing it pauses and rewinds. When the player is prepared, the
 * view stores it under a shared lock, scales itself and its ConstraintLayout parent by the aspect
 * mismatch between video and parent, and starts only if focused. With looping off, reaching the
 * end fades in an optional restart button that rewinds, replays and fades itself out.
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

import androidx.constraintlayout.widget.ConstraintLayout;

import unnamed.Styleables;
import unnamed.ViewAnimationHelper;

public class CenterCropVideoView extends VideoView {

    private View restart_btn = null;
    int videoResId, restartBtnId;
    private boolean looping;

    /**
     * Guards mediaPlayer, which the prepared, focus and restart paths set or read from their
     * callbacks.
     */
    private Object lock = new Object();
    private MediaPlayer mediaPlayer;
    private float videoRatio = -1f;
    private boolean centerCrop = false;

    public CenterCropVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleables.video_view);
        try {
            // Both resource ids default to -1; onAttachedToWindow treats a negative id as no
            // restart button.
            videoResId = typedArray.getResourceId(2, -1);
            looping = typedArray.getBoolean(0, false);
            restartBtnId = typedArray.getResourceId(1, -1);
        } finally {
            typedArray.recycle();
        }

        this.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                synchronized (lock) {
                    // Null until onPrepared runs, so focus changes before preparation are ignored.
                    if (mediaPlayer == null)
                        return;
                    try {
                        if (hasFocus) {
                            mediaPlayer.seekTo(0);
                            mediaPlayer.start();
                        } else {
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
                    Log.d("TEST", "onPrepared (CenterCropVideoView)");
                    // Ratios are height over width; both branches pass the video ratio and differ
                    // only in the centerCrop flag that applyScale stores.
                    float r_mediaPlayer = (float) mp.getVideoHeight() / mp.getVideoWidth();
                    float r_videoView = (float) CenterCropVideoView.this.getHeight() / CenterCropVideoView.this.getWidth();
                    if(r_videoView>r_mediaPlayer)
                        applyScale(false, r_mediaPlayer);
                    else
                        applyScale(true, r_mediaPlayer);
                    mp.setLooping(looping);
                    // An unfocused view stays at position 0 until a later focus gain starts it
                    // through the focus listener.
                    if (CenterCropVideoView.this.hasFocus())
                        CenterCropVideoView.this.start();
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
        // Not reached when no player is prepared, since the method returns inside the lock.
        ViewAnimationHelper.fadeOut(restart_btn, 200, null);
    }

    public void setRestartButton(View restart_btn) {
        this.restart_btn = restart_btn;
        // Starts hidden; the completion listener fades it in.
        restart_btn.setVisibility(View.INVISIBLE);
        this.restart_btn.setOnClickListener(v -> onRestartClick(v));
    }

    public void applyScale(boolean centerCrop, float videoRatio){
        this.videoRatio = videoRatio;
        this.centerCrop = centerCrop;
        // Needs a ConstraintLayout parent and a prepared player; onPrepared calls it after storing
        // mediaPlayer.
        ConstraintLayout parent = (ConstraintLayout) this.getParent();
        // Video aspect over parent aspect, inverted below 1 so the factor is at least 1: a
        // 1920x1080 video in a 1080x1920 parent gives 1.778/0.5625 = 3.16, and the swapped case
        // gives 0.316, inverted to 3.16.
        float maxCoef = ((float) mediaPlayer.getVideoWidth()/mediaPlayer.getVideoHeight())/
                ((float) parent.getWidth()/parent.getHeight());
        if(maxCoef>=1.) {
            parent.setScaleX(maxCoef);
            parent.setScaleY(maxCoef);
            // This view's scale applies inside its parent's, so relative to the parent's container
            // the two factors multiply.
            this.setScaleX(maxCoef);
            this.setScaleY(maxCoef);
        }else{
            maxCoef = 1.f/maxCoef;
            parent.setScaleY(maxCoef);
            parent.setScaleX(maxCoef);
            this.setScaleX(maxCoef);
            this.setScaleY(maxCoef);
        }
        this.requestLayout();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        View parent = (View) this.getParent();
        // The id must resolve within the parent's subtree, since setRestartButton uses the view
        // without a null check.
        if(restartBtnId>=0)
            setRestartButton(parent.findViewById(restartBtnId));

    }
}
