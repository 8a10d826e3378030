package com.alreno.aruler.presentation.paywall

import android.content.Context
import android.content.Intent
import com.alreno.aruler.help_activities.BaseAppCompatActivity
import dagger.hilt.android.AndroidEntryPoint

/**
 * The Compose paywall. Interim: its screen (PaywallScreens, TwoSubscriptionsPaywallViewModel) is
 * not in the build yet, see README.
 */
@AndroidEntryPoint(BaseAppCompatActivity::class)
class PaywallActivity : Hilt_PaywallActivity() {
    /** EXIT: the paywall is a step of a flow and leaving it goes on; BACK_NAVIGATION: it just closes. */
    enum class PresentationMode { EXIT, BACK_NAVIGATION }

    /** Why the paywall is left. */
    enum class PaywallTrigger { PREMIUM_ACTIVATION, EXIT_REQUEST_MANUAL, SYSTEM_NAVIGATION_BACK }

    object PaywallLauncher {
        fun createIntent(context: Context, source: String, mode: PresentationMode): Intent =
            Intent(context, PaywallActivity::class.java)
                .putExtra(KEY_LAUNCH_SOURCE, source)
                .putExtra(KEY_PRESENTATION_MODE, mode.name)
    }

    companion object {
        const val KEY_LAUNCH_SOURCE = "key_launch_source"
        const val KEY_PRESENTATION_MODE = "key_presentation_mode"
    }
}
