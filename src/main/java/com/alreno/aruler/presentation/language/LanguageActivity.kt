package com.alreno.aruler.presentation.language

import android.os.Bundle
import androidx.activity.compose.setContent
import dagger.hilt.android.AndroidEntryPoint
import unnamed.SystemBars

@AndroidEntryPoint
class LanguageActivity : Hilt_LanguageActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            LanguageScreen(
                goBack = ::finish,
            )
        }
    }

    /**
     * Runs on every resume, so the bar setup is reapplied each time the activity returns to the
     * foreground.
     */
    override fun onResume() {
        super.onResume()
        SystemBars.setup(window, 6)
    }
}
