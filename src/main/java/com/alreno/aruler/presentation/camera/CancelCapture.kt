/*
 * Function object that ends the capture activity with RESULT_CANCELED and no result data.
 */
package com.alreno.aruler.presentation.camera

import android.app.Activity

class CancelCapture(private val activity: CameraCaptureActivity) : (() -> Unit) {

    override fun invoke() {
        activity.setResult(Activity.RESULT_CANCELED)
        activity.finish()
    }
}
