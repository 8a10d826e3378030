package com.alreno.aruler.presentation.camera

import java.io.File

/**
 * Inputs to the capture view model's onIntent; back presses arrive as BackClick. CaptureError also
 * carries the target file, so the failed attempt can be identified.
 */
sealed interface CameraEvent {

    /** User pressed accept. */
    data object AcceptClick : CameraEvent

    /** User pressed retry. */
    data object RetryClick : CameraEvent

    /** Back navigation. */
    data object BackClick : CameraEvent

    /** User pressed the shutter button. */
    data object ShutterClick : CameraEvent

    /** [file] was saved. */
    data class ImageSaved(
        val file: File,
    ) : CameraEvent

    /** Capturing into [file] failed with [throwable]. */
    data class CaptureError(
        val file: File,
        val throwable: Throwable,
    ) : CameraEvent

    /** Binding the camera failed with [throwable]. */
    data class CameraBindError(
        val throwable: Throwable,
    ) : CameraEvent

    /** Capture is not available. */
    data object CaptureUnavailable : CameraEvent

    /** Showing the captured preview failed with [throwable]. */
    data class CapturedPreviewError(
        val throwable: Throwable,
    ) : CameraEvent
}
