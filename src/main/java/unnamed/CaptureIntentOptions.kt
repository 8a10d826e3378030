/*
 * Picks a CONTROL_CAPTURE_INTENT override from device quirks. Record requests get PREVIEW when
 * some CaptureIntentPreviewQuirk reports support. Video snapshot requests get STILL_CAPTURE when
 * ImageCaptureFailedForVideoSnapshotQuirk is present. Every other case returns an empty map.
 */
package unnamed

import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CaptureRequest
import androidx.camera.camera2.compat.quirk.CaptureIntentPreviewQuirk
import androidx.camera.camera2.compat.quirk.ImageCaptureFailedForVideoSnapshotQuirk
import androidx.camera.core.impl.Quirks

internal class CaptureIntentOptions(
    quirks: Quirks
) : CaptureOptionsProvider {
    private val supportsCaptureIntentPreview: Boolean =
        quirks.getAll(CaptureIntentPreviewQuirk::class.java).any { it.isSupported() }
    private val supportsVideoSnapshotFallback: Boolean =
        quirks.contains(ImageCaptureFailedForVideoSnapshotQuirk::class.java)

    override fun getCaptureOptions(captureConfigInfo: CaptureConfigInfo?): Map<CaptureRequest.Key<*>, Any?> {
        // A null captureConfigInfo matches neither mode and ends in the empty map.
        return if (captureConfigInfo?.captureMode == CameraDevice.TEMPLATE_RECORD && supportsCaptureIntentPreview) {
            mapOf(CaptureRequest.CONTROL_CAPTURE_INTENT to CaptureRequest.CONTROL_CAPTURE_INTENT_PREVIEW)
        } else if (captureConfigInfo?.captureMode == CameraDevice.TEMPLATE_VIDEO_SNAPSHOT &&
            supportsVideoSnapshotFallback
        ) {
            mapOf(
                CaptureRequest.CONTROL_CAPTURE_INTENT to
                    CaptureRequest.CONTROL_CAPTURE_INTENT_STILL_CAPTURE
            )
        } else {
            emptyMap()
        }
    }
}
