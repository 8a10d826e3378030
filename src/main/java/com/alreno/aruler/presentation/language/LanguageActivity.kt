/*
 * Hosts the Compose language screen, whose back action finishes the activity. Hilt injects the
 * activity through its generated base class, and the system bars are configured again on every
 * resume.
 */
package com.alreno.aruler.presentation.language

import android.os.Bundle
import androidx.activity.compose.setContent
import com.alreno.aruler.help_activities.BaseAppCompatActivity
import dagger.hilt.android.AndroidEntryPoint
import unnamed.SystemBars

@AndroidEntryPoint(BaseAppCompatActivity::class)
class LanguageActivity : Hilt_LanguageActivity() {
    companion object {
        /** Read by the home drawer's handler before it opens this screen. */
        const val DEFAULT_VALUE = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            LanguageScreen(
                goBack = ::finish,
            )
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs in onResume rather than onCreate, so the bar setup is reapplied each time the
        // activity returns to the foreground.
        SystemBars.setup(window, 6)
    }
}
