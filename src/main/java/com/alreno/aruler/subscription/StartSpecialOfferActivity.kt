/*
 * Special-offer paywall shown at app start rather than as a popup; closing it for any reason moves
 * on to the loading screen. Its Launcher picks which start paywall to open from the A/B test
 * variant.
 */
package com.alreno.aruler.subscription

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.alreno.aruler.start_screen.LoadingActivity
import com.alreno.aruler.subscription.SubscriptionActivity.ClosureReason
import config.FeatureFlags

class StartSpecialOfferActivity : SpecialOfferActivity() {
    companion object {
        const val DEFAULT_MODE = 0
    }

    override val isPopup = false

    /**
     * Starts the loading screen before finishing, so the app continues whatever the closure
     * reason.
     */
    override fun onClosed(closureReason: ClosureReason) {
        LoadingActivity.Launcher.start(this)
        finish()
    }

    object Launcher {
        /**
         * The variant androidSpecial1SubFeatures opens the feature-list activity and any other
         * variant opens this one; both intents carry the same source and show-mode extras.
         */
        fun createIntent(activity: Activity): Intent =
            if (FeatureFlags.abTest.variant() == "androidSpecial1SubFeatures")
                Intent(activity, StartSpecialOfferFeaturesActivity::class.java).putExtras(
                    Bundle().apply {
                        putString("KEY_SOURCE", "APP_START")
                        putString("KEY_SHOW_MODE", "MODE_FEATURE_LIST")
                    }
                )
            else
                Intent(activity, StartSpecialOfferActivity::class.java).putExtras(
                    Bundle().apply {
                        putString("KEY_SOURCE", "APP_START")
                        putString("KEY_SHOW_MODE", "MODE_FEATURE_LIST")
                    }
                )
    }
}
