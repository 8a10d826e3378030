/*
 * Reads a length limit and a paywall flag from the launching intent, then shows the onboarding
 * screen with a next action bound to this activity and that flag.
 */
package com.alreno.aruler.presentation.onboarding

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.remember
import com.alreno.aruler.presentation.BaseComponentActivity
import onboardingui.OnboardingScreen

class OnboardingActivity : BaseComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val maxMeasurementLengthMm = intent.getIntExtra("length_max_key", 0)
        val shouldShowPaywall = intent.getBooleanExtra("should_show_paywall_key", false)

        setContent {
            // Keyed on the activity and flag, so recomposition reuses one action object instead of
            // building a new one each time.
            val action = remember(this, shouldShowPaywall) {
                OnboardingNextAction(this, shouldShowPaywall)
            }
            OnboardingScreen(
                maxMeasurementLengthMeters = maxMeasurementLengthMm,
                onNext = action,
            )
        }
    }
}
