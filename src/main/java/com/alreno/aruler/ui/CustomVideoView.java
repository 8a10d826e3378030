/*
 * Video view that plays a raw resource on a loop and measures itself as a square taken from its
 * measured width or height. Focus drives playback once onPrepared has stored the player under the
 * shared lock: gaining focus rewinds and starts, losing it pauses and rewinds. If setting the
 * video URI throws, a toast is shown and the constructor returns before the prepared and
 * completion listeners are registered, leaving the player null and the focus listener idle. A
 * restart button found by attribute id fades in on completion and out when clicked.
 */
package com.alreno.aruler.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Toast;
import android.widget.VideoView;

import unnamed.Styleables;
import unnamed.ViewAnimationHelper;

public class CustomVideoView extends VideoView {

    /**
     * True squares by width, false by height; read from the square_video_view attribute, default
     * true.
     */
    private boolean squareByWidth = true;
    private Object lock = new Object();
    private MediaPlayer mediaPlayer;
    private View restart_btn = null;
    int videoResId, restartBtnId;

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleables.video_view);
        try {
            videoResId = typedArray.getResourceId(2, -1);
            restartBtnId = typedArray.getResourceId(1, -1);
        } finally {
            typedArray.recycle();
        }

        // -1 here means the restart button attribute is absent; onAttachedToWindow then skips the
        // lookup.
        Log.d("TEST", "restart_btn_id = " + restartBtnId);

        typedArray = context.obtainStyledAttributes(attrs, Styleables.square_video_view);
        try {
            squareByWidth = typedArray.getBoolean(0, true);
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
                            mediaPlayer.pause();
                            mediaPlayer.seekTo(0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        String link = "android.resource://" + getContext().getPackageName() + "/" + videoResId;
        try {
            this.setVideoURI(Uri.parse(link));
        }catch (Exception e){
            e.printStackTrace();
            Toast.makeText(getContext(), "Video preparing error!", Toast.LENGTH_LONG).show();
            return;
        }
        this.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(final MediaPlayer mp) {
                synchronized (lock) {
                    mediaPlayer = mp;
                    // Looping is forced on; this class reads no looping attribute.
                    mp.setLooping(true);
                    if (CustomVideoView.this.hasFocus())
                        CustomVideoView.this.start();
                    else {
                        // Unfocused: kept at position 0 until the focus listener starts it.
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
        // Only reached when a player exists, since the locked block returns otherwise.
        ViewAnimationHelper.fadeOut(restart_btn, 200, null);
    }

    public void setRestartButton(View restart_btn){
        this.restart_btn = restart_btn;
        // Hidden until playback completes; its click handler rewinds and restarts under the lock.
        restart_btn.setVisibility(INVISIBLE);
        this.restart_btn.setOnClickListener(v -> onRestartClick(v));
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        View parent = (View) this.getParent();
        // The id must resolve under the parent, because setRestartButton uses the view without a
        // null check.
        if(restartBtnId>=0)
            setRestartButton(parent.findViewById(restartBtnId));

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int originalWidth = getMeasuredWidth();
        int originalHeight = getMeasuredHeight();

        // A measured 1080x600 becomes 1080x1080 by width or 600x600 by height; the spec's limits
        // are not applied again.
        if(squareByWidth)
            setMeasuredDimension(originalWidth, originalWidth);
        else
            setMeasuredDimension(originalHeight, originalHeight);
    }
}
