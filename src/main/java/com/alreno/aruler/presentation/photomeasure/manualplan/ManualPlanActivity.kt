package com.alreno.aruler.presentation.photomeasure.manualplan

import android.app.Activity
import android.os.Bundle
import androidx.activity.compose.setContent
import com.alreno.aruler.presentation.LocalizedComponentActivity
import dagger.hilt.android.AndroidEntryPoint
import unnamed.renderMeasureScreen

/**
 * The manual plan: measurements drawn on the photo of "image_path", saved into the project folder
 * "project_path" (the Recent folder when it is null). Saving ends with RESULT_OK, back with
 * RESULT_CANCELED.
 */
@AndroidEntryPoint(LocalizedComponentActivity::class)
class ManualPlanActivity : Hilt_ManualPlanActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            renderMeasureScreen(
                onMeasurementSaved = {
                    setResult(Activity.RESULT_OK)
                    finish()
                },
                onCancel = { finish() }
            )
        }
    }
}
