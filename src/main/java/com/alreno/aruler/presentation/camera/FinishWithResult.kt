/*
 * Function object that finishes the capture activity with RESULT_OK and an intent carrying the
 * photo count and URI strings under package-qualified extra keys.
 */
package com.alreno.aruler.presentation.camera

import android.app.Activity
import android.content.Intent

class FinishWithResult(private val activity: CameraCaptureActivity) : (Int, List<String>) -> Unit {

    override fun invoke(photoCount: Int, uriStrings: List<String>) {
        activity
            .setResult(
                Activity.RESULT_OK,
                Intent()
                    .putExtra("com.alreno.aruler.presentation.camera.extra.PHOTO_COUNT", photoCount)
                    .putStringArrayListExtra(
                        "com.alreno.aruler.presentation.camera.extra.RESULT_URIS",
                        ArrayList(uriStrings),
                    ),
            )
        activity.finish()
    }
}
