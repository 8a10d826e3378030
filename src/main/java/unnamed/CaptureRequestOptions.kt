package unnamed

import android.hardware.camera2.CaptureRequest

object CaptureRequestOptions {
    // Config option holding the capture request configurator
    @JvmField
    val CAPTURE_REQUEST_OPTION: bc0 =
        n22.a.a(o31::class.java, "camerax.core.appConfig.captureRequestConfigurator")

    /** Picks the CaptureRequest keys out of [optionsBundle], then calls the configurator. */
    fun applyOptions(
        cameraControl: o31,
        optionsBundle: Map<Any, Any?>
    ) {
        // Only entries keyed by a CaptureRequest.Key are passed on, and all other bundle options
        // are dropped.
        val captureRequestOptions = optionsBundle.filter { it.key is CaptureRequest.Key<*> }

        cameraControl.a(captureRequestOptions)
    }
}
