/*
 * A capture button with a circular progress ring that starts in photo mode. A click goes to
 * CaptureClickListener and a long press to VideoLongClickListener, and both are given this view.
 * captureMode records which mode is active, and resetToPhoto restores the photo-mode look.
 * setProgress feeds the ring unless progressLocked is set.
 */
package com.alreno.aruler.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.alreno.aruler.R
import com.alreno.aruler.ar.ARulerMainUIActivity
import com.alreno.ui.common.AlrenoImageView
import unnamed.CaptureClickListener
import unnamed.DensityUtils
import unnamed.VideoLongClickListener

class TakePhotoVideoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    enum class CaptureMode { PHOTO, VIDEO }

    @JvmField
    var generationListener: GenerationListener? = null
    /**
     * While this is true, setProgress leaves the ring unchanged.
     */
    var progressLocked = false
    val progressIndicator: CircularProgressIndicator
    @JvmField
    val captureButton: AlrenoImageView
    val longPressListener: VideoLongClickListener
    @JvmField
    var captureMode: CaptureMode

    init {
        LayoutInflater.from(context).inflate(R.layout.view_take_photo_video, this, true)

        // Initialize views
        progressIndicator = findViewById(R.id.view_take_photo_video_progress)
        captureButton = findViewById(R.id.view_take_photo_video_button)

        // Setup
        longPressListener = VideoLongClickListener(this, context)
        captureMode = CaptureMode.PHOTO

        // Set listeners
        captureButton.setOnClickListener(CaptureClickListener(this))
        captureButton.setOnLongClickListener(longPressListener)
    }

    fun getCurrentState(): CaptureMode {
        return captureMode
    }

    fun resetToPhoto() {
        captureMode = CaptureMode.PHOTO
        captureButton.setImageResource(R.drawable.ripple_photo)
        // The cast requires the button's parent in view_take_photo_video to be a FrameLayout;
        // otherwise it throws ClassCastException.
        val params = captureButton.layoutParams as LayoutParams
        // Restores the 72 dp photo button with a 1 dp top margin and 5 dp top padding.
        params.width = DensityUtils.dpToPx(72)
        params.height = DensityUtils.dpToPx(72)
        params.topMargin = DensityUtils.dpToPx(1)
        captureButton.layoutParams = params
        captureButton.setPadding(0, DensityUtils.dpToPx(5), 0, 0)
        // The long press removed its listener when it started a video; the next one may start again.
        captureButton.setOnLongClickListener(longPressListener)
    }

    fun setProgress(progress: Int) {
        if (!progressLocked) {
            // Passing false sets the value at once, without animating.
            progressIndicator.setProgress(progress, false)
        }
    }

    companion object {
        /** The capture button's haptic flags (none beyond the default). */
        @JvmField
        val defaultFlags = 0
    }

    /**
     * Both methods have empty defaults, so an implementer overrides only the callbacks it needs.
     */
    interface GenerationListener {
        fun startVideoRecording() {}
        fun onVideoCompleted(target: ARulerMainUIActivity.ShareTarget) {}
    }
}
