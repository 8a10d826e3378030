/*
 * Feature-list special-offer paywall shown at app start; closing it for any reason opens the
 * loading screen and then finishes.
 */
package com.alreno.aruler.subscription

import com.alreno.aruler.start_screen.LoadingActivity
import com.alreno.aruler.subscription.SubscriptionActivity.ClosureReason

class StartSpecialOfferFeaturesActivity : SpecialOfferFeaturesActivity() {
    companion object {
        const val DEFAULT_MODE = 0
    }

    override fun onClosed(closureReason: ClosureReason) {
        LoadingActivity.Launcher.start(this)
        finish()
    }
}
