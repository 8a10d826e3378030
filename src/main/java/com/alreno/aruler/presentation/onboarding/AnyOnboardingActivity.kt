/*
 * Reads the paywall flag from the launching intent and shows the onboarding screen for the
 * selected variant, passing the activity itself and the flag. The variant is fixed to
 * NON_AR_CORE_V1, so the when branch always renders NonArCoreOnboardingScreen. System bars are set
 * up again on every resume.
 */
package com.alreno.aruler.presentation.onboarding

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import com.alreno.aruler.presentation.LocalizedComponentActivity
import dagger.hilt.android.AndroidEntryPoint
import unnamed.OnboardingState
import unnamed.SystemBars

@AndroidEntryPoint(LocalizedComponentActivity::class)
class AnyOnboardingActivity : Hilt_AnyOnboardingActivity() {
    enum class Variant(val label: String) {
        NON_AR_CORE_V1("non_ar_core_v1");

        companion object
    }

    var onboardingState: OnboardingState? = null
    var paywallShown: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()

        // A missing extra defaults to false, meaning the paywall is not requested.
        val shouldShowPaywall = intent.getBooleanExtra("key_should_show_paywall", false)
        // Hard-coded, so the exhaustive when below has a single reachable branch.
        val variant = Variant.NON_AR_CORE_V1

        setContent {
            when (variant) {
                Variant.NON_AR_CORE_V1 -> NonArCoreOnboardingScreen(
                    activity = this@AnyOnboardingActivity,
                    shouldShowPaywall = shouldShowPaywall,
                )
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Placed in onResume so the bar setup is reapplied whenever the activity comes back to the
        // foreground.
        SystemBars.setup(window, 4)
    }
}
