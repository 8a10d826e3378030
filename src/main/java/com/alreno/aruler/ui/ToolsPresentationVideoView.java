package com.alreno.aruler.ui;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.VideoView;

/**
 * Plays its video from the start while focused, and pauses and rewinds it otherwise; looping is on
 * by default.
 */
public class ToolsPresentationVideoView extends VideoView implements View.OnFocusChangeListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {

    public interface VideoListener{
    }

    // the media player for this video for controlling video preview
    public MediaPlayer mediaPlayer;
    // marker for the current video loop or not
    public boolean loop=true;

    public ToolsPresentationVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // setting the listener for if this view is having focus or not
        this.setOnFocusChangeListener(this);
        // if preview is prepared, its media player is kept in onPrepared
        this.setOnPreparedListener(this);
        // if the video is ended
        this.setOnCompletionListener(this);
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        synchronized(this) {
            // Focus changes before preparation are ignored, since onPrepared checks focus itself.
            // Player state errors are only logged.
            if (mediaPlayer == null ) return;
            try {
                // if the video is shown to the user than run it
                if (hasFocus) {
                    mediaPlayer.seekTo(0);
                    mediaPlayer.start();
                } else {
                    mediaPlayer.pause();
                    mediaPlayer.seekTo(0);
                }
            }catch (Exception e){e.printStackTrace();}
        }
    }

    @Override
    public final void onPrepared(MediaPlayer mp) {
        synchronized (this) {
            mediaPlayer = mp;
            // The loop flag is applied only here, so setLoop affects the next preparation, not a
            // video already prepared.
            mediaPlayer.setLooping(loop);

            // if the video is shown to the user than run it
            if (this.hasFocus()) {
                start();
            }
            else
                try {
                    mediaPlayer.seekTo(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
    }

    // setting the flag whether the video is looped or not
    public void setLoop(boolean b){
        // Takes effect at the next onPrepared.
        loop=b;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
    }

    public void setCurrentVideoListener(ToolsPresentationVideoView.VideoListener currentVideoListener) {
    }
}
