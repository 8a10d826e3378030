/*
 * Plays one video file in a loop on this TextureView, with a tap toggling between play and pause.
 * setFilePath turns a path into a FileProvider Uri, reads the video's width and height into
 * aspectRatio and asks for a new layout. The player is prepared once both the Uri and a Surface
 * exist, whichever arrives last, either in setFilePath or in onSurfaceTextureAvailable. Playing
 * fades the two overlay views out, while pausing or an error fades them back in; the saving flag
 * keeps overlayView hidden. releasePlayer deactivates the view, drops the Uri and releases the
 * player.
 */
package com.alreno.aruler.video_recording;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioAttributes;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.alreno.aruler.ui.CustomRatioImageView;
import com.alreno.ui.common.AlrenoImageView;

import java.io.File;
import java.io.IOException;

import unnamed.AppLogger;
import unnamed.ViewAnimationHelper;

/**
 * Custom view for playing back videos using a {@link MediaPlayer}.
 * <p>
 * This view extends {@link TextureView} and handles video rendering
 * using a {@link Surface}. It also provides playback controls
 * including play, pause, and automatic loading of media sources.
 * <p>
 * The view automatically adjusts its aspect ratio based on video metadata
 * and supports file loading through a {@link FileProvider} Uri.
 */
public class PlaybackView extends TextureView
        implements TextureView.SurfaceTextureListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener, View.OnClickListener {
    /**
     * Seek position used in onPrepared, so each prepared video is shown from its first frame.
     */
    public static final int NO_OFFSET = 0;

    public Uri fileUri;
    public File sourceFile;
    public MediaPlayer mediaPlayer;
    public Surface surface;
    public AudioAttributes audioAttributes;
    /**
     * Set only after a successful prepare() call, and cleared by onError and releasePlayer; play()
     * only starts the player while it is true.
     */
    public boolean prepared;

    /**
     * Video height divided by width; any value of zero or below leaves onMeasure's size untouched.
     */
    public float aspectRatio = -1f;

    @Nullable
    public AlrenoImageView overlayView;
    @Nullable
    public CustomRatioImageView ratioImageView;

    /**
     * play() and pause() do nothing unless this is true; releasePlayer clears it.
     */
    public boolean active;

    /**
     * While true, overlayView is never faded in, but ratioImageView still is.
     */
    public boolean saving = false;

    public PlaybackView(Context context) {
        super(context);
        init();
    }

    public PlaybackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PlaybackView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Initializes surface listener and audio attributes.
     */
    public final void init() {
        setSurfaceTextureListener(this);
        audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE)
                .build();
    }

    /**
     * Returns whether media is currently playing.
     */
    public final boolean isPlaying() {
        // Checking prepared first keeps this from asking a player that has failed, been reset or
        // been released.
        return mediaPlayer!=null && prepared && mediaPlayer.isPlaying();
    }

    /**
     * Releases media player resources and deletes the loaded file.
     */
    public final void releasePlayer() {
        active = false;
        overlayView.setVisibility(INVISIBLE);
        ratioImageView.setVisibility(INVISIBLE);

        if (fileUri != null) {
            // Builds a File from the Uri's path component, and deletes it only if something exists
            // there.
            File file = new File(fileUri.getPath());
            if (file.exists()){
                file.delete();
            }
            fileUri = null;
        }

        if(mediaPlayer!=null){
            // Cleared before reset and release so that isPlaying() and play() stop using this
            // player.
            prepared = false;
            mediaPlayer.reset();
            mediaPlayer.release();
        }
    }

    // MAIN FEATURES:

    /**
     * Starts playback if media is prepared or initializes player.
     */
    public final synchronized void play(){
        // Preparing happens lazily here only when the view is active, has no prepared player, and
        // has both a Uri and a Surface.
        if(
                active && !prepared &&
                fileUri != null && surface != null
        ) {
            // prepareMediaPlayer prepares synchronously, so prepared is already up to date for the
            // check just below.
            prepareMediaPlayer(fileUri);
        }
        if(active && prepared) {
            mediaPlayer.start();

            ViewAnimationHelper.fadeOut(overlayView, 100, null);
            ViewAnimationHelper.fadeOut(ratioImageView, 100, null);
        }
    }

    /**
     * Pauses playback and shows the overlays.
     */
    public final synchronized void pause(){
        Log.d("PlaybackView", "pause: media player "+mediaPlayer);
        if (active && isPlaying()) {
            mediaPlayer.pause();
            // The ratio overlay fades in even while saving; only the main overlay is held back.
            if(!saving) ViewAnimationHelper.fadeIn(100, overlayView);
            ViewAnimationHelper.fadeIn(100, ratioImageView);
        }
    }

    /**
     * Configures and prepares the MediaPlayer with the given URI.
     */
    public final void prepareMediaPlayer(Uri fileUri) {
        Log.d("PlaybackView", "prepareMediaPlayer: "+fileUri);
        // Any earlier player is released first, so each call owns exactly one new player.
        if(mediaPlayer!=null) mediaPlayer.release();
        prepared = false;
        try{
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setDataSource(getContext(), fileUri);
            mediaPlayer.setSurface(surface);
            mediaPlayer.setAudioAttributes(audioAttributes);
            // Looping makes playback restart at the end instead of stopping.
            mediaPlayer.setLooping(true);
            // prepare() blocks until the data source is ready or throws; prepared becomes true
            // only if it returns.
            mediaPlayer.prepare();
            prepared = true;
        }
        catch (IOException | IllegalStateException e){
            AppLogger.error("PlaybackView", "prepareMediaPlayer failed: " + fileUri + ": " + e);
            // The player is nulled after release, so isPlaying() reports false and play() will try
            // to prepare again.
            mediaPlayer.release();
            mediaPlayer = null;

            if(overlayView!=null && !saving) ViewAnimationHelper.fadeIn(100, overlayView);
            if(ratioImageView!=null) ViewAnimationHelper.fadeIn(100, ratioImageView);
        }
    }

    // Media Player logic:

    @Override
    public final void onPrepared(MediaPlayer mp) {
        try {
            // The click listener is attached only here, so taps before the first successful
            // prepare do nothing.
            setOnClickListener(this);
            mediaPlayer.seekTo(NO_OFFSET);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        AppLogger.error("PlaybackView", "onError: what = "+what+", extra = "+extra);
        prepared = false;

        if(overlayView!=null && !saving) ViewAnimationHelper.fadeIn(100, overlayView);
        if(ratioImageView!=null) ViewAnimationHelper.fadeIn(100, ratioImageView);

        // Returning true marks the error as handled by this listener.
        return true;
    }

    // surfaceView logic:


    @Override
    public final void onSurfaceTextureAvailable(@NonNull SurfaceTexture surface, int width, int height) {

        // MediaPlayer renders into a Surface, so the texture is wrapped in one here.
        this.surface = new Surface(surface);

        // Covers a file that was set before the texture existed.
        if(fileUri!=null) prepareMediaPlayer(fileUri);
    }

    @Override
    public final void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surface, int width, int height) {

    }

    /**
     * Returning true lets TextureView release the SurfaceTexture. Dropping the Surface stops
     * play() from preparing until a new texture arrives.
     */
    @Override
    public final boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surface) {
        if (this.surface != null) this.surface.release();
        this.surface = null;
        return true;
    }

    @Override
    public final void onSurfaceTextureUpdated(@NonNull SurfaceTexture surface) {

    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int height = getMeasuredHeight();

        if(aspectRatio>0) {
            // The result becomes the measured width, with height kept; e.g. a 1080x1920 video
            // gives a ratio of 1.778, so a height of 1000 gives a width of 562.
            int computedHeight = (int) (height / aspectRatio);
            setMeasuredDimension(computedHeight, height);
        }
    }

    @Override
    public final void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (!hasWindowFocus) {
            // Losing window focus pauses playback and brings the overlays back.
            pause();
        }
    }

    @Override
    public final void onClick(View view) {
        // Switches play and pause on each tap; play() may first prepare the player.
        if(!isPlaying()) play();
        else pause();
    }

    /**
     * Sets video file and extracts metadata to properly resize
     */
    public void setFilePath(String path) {
        sourceFile = new File(path);
        // The authority must match a FileProvider declared for the app, or getUriForFile throws.
        fileUri = FileProvider.getUriForFile(getContext(),
                "com.alreno.aruler.provider",
                sourceFile);

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(getContext(), fileUri);

            // If the metadata is missing, parseInt throws; the finally block still releases the
            // retriever and the exception propagates, leaving aspectRatio unchanged.
            int videoWidth = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int videoHeight = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            // Float division keeps the fraction; e.g. 1920 / 1080 = 1.778.
            aspectRatio = (float) videoHeight / videoWidth;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Triggers onMeasure again so the new aspect ratio takes effect.
        requestLayout();

        // Without a Surface, preparing waits for onSurfaceTextureAvailable.
        if (surface != null) prepareMediaPlayer(fileUri);
    }

    /**
     * Updates saving state and overlay visibility.
     */
    public void setSavingState(boolean saving) {
        this.saving = saving;
        // The overlay follows the saving state only when a player exists and is not playing.
        if(overlayView!=null && mediaPlayer!=null && !isPlaying()) overlayView.setVisibility(saving ? GONE : VISIBLE);
    }
}
