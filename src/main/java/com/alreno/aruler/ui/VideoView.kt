/*
 * Plays a video through ExoPlayer on a TextureView and scales it so it fills the view without
 * distortion, cropping whatever overflows. The init block reads an optional raw-resource id from
 * the layout attributes and connects the player to the texture when the texture becomes available.
 * It also registers a player listener. When the player reports the video size, the size is cached
 * and turned into a transform matrix, and the matrix is rebuilt when the view size or the pivot
 * changes. The first rendered frame starts a 30 ms progress poll on the main thread. Detaching
 * from the window releases everything once, and from then on the isReleased guard turns the public
 * setters into no-ops.
 */
package com.alreno.aruler.ui

import android.content.ContentResolver
import android.content.Context
import android.graphics.Matrix
import android.graphics.SurfaceTexture
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.TextureView
import android.view.View

import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.common.VideoSize
import androidx.media3.exoplayer.ExoPlayer

import com.alreno.aruler.R

import java.io.File

import unnamed.ViewRunnable

class VideoView(context: Context, attrs: AttributeSet?) : TextureView(context, attrs) {
    private val mainHandler = Handler(Looper.getMainLooper())

    interface ProgressListener {
        fun onProgress(position: Int)
    }

    interface RenderingListener {
        fun onFirstFrameRendered()
    }

    interface ErrorListener {
        fun onError()
    }

    private var progressListener: ProgressListener? = null
    private var renderingListener: RenderingListener? = null
    private var errorListener: ErrorListener? = null

    var isReleased = false
        private set

    fun setProgressListener(listener: ProgressListener?) {
        progressListener = listener
    }

    fun setVideoRenderingListener(listener: RenderingListener?) {
        renderingListener = listener
    }

    fun setOnErrorListener(listener: ErrorListener) {
        errorListener = listener
    }

    /**
     * Cached so onSizeChanged and setFillVerticalPivotFraction can rebuild the transform; it stays
     * null until the player reports a size.
     */
    private var videoSize: VideoSize? = null
    private var fillVerticalPivotFraction = DEFAULT_FRACTION
    private val player = ExoPlayer.Builder(context).build()
    private val playerListener = object : Player.Listener {
        override fun onVideoSizeChanged(videoSize: VideoSize) {
            this@VideoView.videoSize = videoSize
            applyVideoSize(videoSize)
        }

        override fun onRenderedFirstFrame() {
            renderingListener?.onFirstFrameRendered()
            pollProgress()
        }
    }

    init {
        // Parse styling attributes.
        val a = context.obtainStyledAttributes(attrs, R.styleable.VideoView)
        // Index 0 of the VideoView styleable holds the video resource; 0 means none was set, so no
        // video is loaded.
        val videoRawId = a.getResourceId(0, 0)
        a.recycle()

        surfaceTextureListener = object : SurfaceTextureListener {
            override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
            }

            override fun onSurfaceTextureUpdated(surface: SurfaceTexture) { }

            override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
                this@VideoView.player.setVideoTextureView(this@VideoView)
            }

            // Clearing is skipped after release because the player has already been released;
            // returning true lets the TextureView release the SurfaceTexture itself.
            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                if (!isReleased) {
                    this@VideoView.player.clearVideoTextureView(this@VideoView)
                }
                return true
            }
        }

        player.addListener(playerListener)

        if (videoRawId != 0) {
            setVideo(videoRawId)
        }
    }

    fun setPlayWhenReady(playWhenReady: Boolean) {
        if (!isReleased) player.playWhenReady = playWhenReady
    }

    /**
     * Restarts playback from the beginning of the current item, optionally looping it.
     */
    fun play(loop: Boolean) {
        if (isReleased) {
            return
        }
        // Seeking to 0 restarts the current item; with REPEAT_MODE_ONE the same item then loops
        // until the mode changes.
        player.seekTo(0L)
        player.repeatMode = if (loop) Player.REPEAT_MODE_ONE else Player.REPEAT_MODE_OFF
        player.playWhenReady = true
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (isReleased) {
            return
        }
        // Set first so any setter or surface callback arriving after release does nothing.
        isReleased = true
        player.removeListener(playerListener)
        player.release()
        // Drops any pending progress poll so no callback runs after release.
        mainHandler.removeCallbacksAndMessages(null)
        surfaceTextureListener = null
        renderingListener = null
        progressListener = null
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // getDefaultSize with 0 takes the spec size under AT_MOST or EXACTLY and 0 under
        // UNSPECIFIED, so the view fills whatever space it is offered.
        setMeasuredDimension(
            View.getDefaultSize(0, widthMeasureSpec),
            View.getDefaultSize(0, heightMeasureSpec)
        )
    }

    override fun onSizeChanged(width: Int, height: Int, oldWidth: Int, oldHeight: Int) {
        super.onSizeChanged(width, height, oldWidth, oldHeight)
        // Applying the video size is dependent on the size of this view. If the view's size
        // changes then we reapply the transformation.
        videoSize?.let { applyVideoSize(it) }
    }

    private fun applyVideoSize(videoSize: VideoSize) {
        // Do nothing if width or height is zero.
        if (width == 0 || height == 0) {
            return
        }
        // Compute the aspect ratio of this TextureView's view size.
        val viewWidth = width.toFloat()
        val viewHeight = height.toFloat()
        val viewAspectRatio = viewWidth / viewHeight
        // Compute the aspect ratio of the video's frame size.
        val videoWidth = videoSize.width * videoSize.pixelWidthHeightRatio
        val videoHeight = videoSize.height.toFloat()
        if (videoWidth == 0f || videoHeight == 0f) {
            return
        }
        val videoAspectRatio = videoWidth / videoHeight
        // A TextureView stretches frames to its bounds, so one axis is enlarged back to the
        // video's aspect ratio. Example: a 1920x1080 video in a 1080x1920 view gives 1.778/0.5625
        // ≈ 3.16, so scaleX becomes 3.16, scaleY stays 1 and the sides are cropped.
        val ratio = videoAspectRatio / viewAspectRatio
        val videoRatioExceedsViewRatio = ratio >= 1f
        // Compute how much to scale the video dimensions to fill this view.
        val scaleX: Float
        val scaleY: Float
        scaleX = if (videoRatioExceedsViewRatio) {
            ratio
        } else {
            1f
        }
        scaleY = if (videoRatioExceedsViewRatio) {
            1f
        } else {
            // Example: a 1080x1920 video in a 1080x1080 view gives a ratio of 0.5625, so scaleY ≈
            // 1.78 and the overflow is cropped vertically around the pivot.
            1f / ratio
        }

        // Scale around the horizontal center and the configured vertical pivot.
        val transformMatrix = Matrix()
        transformMatrix.postScale(scaleX, scaleY, viewWidth / 2.0f,
            viewHeight * fillVerticalPivotFraction)
        setTransform(transformMatrix)
    }

    fun pollProgress() {
        // Removing every pending post first leaves at most one scheduled ViewRunnable, however
        // often this is called.
        mainHandler.removeCallbacksAndMessages(null)

        // A non-positive duration, such as an unknown one, becomes 0, and the position is clamped
        // to it. Example: duration 10000 and position 10020 reports 10000, and an unknown duration
        // reports 0.
        val duration = player.duration.takeIf { it > 0 } ?: 0L
        val playerCurrentPosition = player.currentPosition.takeIf { it <= duration } ?: duration
        progressListener?.onProgress(playerCurrentPosition.toInt())
        mainHandler.postDelayed(ViewRunnable(this, 1), 30)
    }

    fun setVideo(videoRawId: Int) {
        if (isReleased) {
            return
        }
        // Builds an android.resource URI from the numeric id; prepare only loads the media, and
        // playback waits for playWhenReady or play.
        val uri = Uri.Builder()
            .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
            .path(videoRawId.toString())
            .build()
        player.setMediaItem(MediaItem.fromUri(uri))
        player.prepare()
    }

    fun setVideo(file: File) {
        if (isReleased) {
            return
        }
        try {
            val mediaItem = MediaItem.fromUri(file.path)
            player.setMediaItem(mediaItem)
            player.prepare()
        } catch (ignored: Exception) {
            errorListener?.onError()
        }
    }

    /**
     * Sets the vertical pivot of the fill scaling as a fraction of the view's height, clamped
     * to [0, 1]. A value of 0 keeps the top of the video at the top of the view, 1 keeps the
     * bottom of the video at the bottom of the view, and the default centers it.
     */
    fun setFillVerticalPivotFraction(percent: Float) {
        // The value is clamped before use, and the transform is reapplied at once if the video
        // size is already known.
        fillVerticalPivotFraction = percent.coerceIn(0f, 1f)
        videoSize?.let { applyVideoSize(it) }
    }

    fun setVolume(volume: Float) {
        if (!isReleased) {
            // The volume is clamped to the range 0 to 1 before it reaches the player.
            player.volume = volume.coerceIn(0F, 1F)
        }
    }

    companion object {
        private const val DEFAULT_FRACTION = 0.5f
    }
}
