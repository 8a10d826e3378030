package com.alreno.aruler.presentation.camera

import java.io.File

/**
 * FinishSuccess and FinishCanceled carry the same data that FinishWithResult and CancelCapture
 * take.
 */
sealed interface CameraAction {

    /** Capture a photo into [outputFile]. */
    data class CapturePhoto(
        val outputFile: File,
    ) : CameraAction

    /** Successful finish with the captured [photoCount] and [uriStrings]. */
    data class FinishSuccess(
        val photoCount: Int,
        val uriStrings: List<String>,
    ) : CameraAction

    /** Capture canceled. */
    data object FinishCanceled : CameraAction
}
