/*
 * Two-subscription paywall shown at app start; on close it sends the user on to the special offer
 * or to the loading screen.
 */
package com.alreno.aruler.subscription

import com.alreno.aruler.start_screen.LoadingActivity
import com.alreno.aruler.subscription.SubscriptionActivity.ClosureReason

class StartTwoSubscriptionsPaywallActivity : TwoSubscriptionsPaywallActivity() {
    override val isPopup = false

    override fun onClosed(closureReason: ClosureReason) {
        // Unless premium was activated, closing sets is_activated, and if shouldShowSpecialOffer
        // is true it opens the start special offer in place of the loading screen.
        if (closureReason != ClosureReason.PREMIUM_ACTIVATION) {
            preferencesLazy.value.preferences.edit().run {
                putBoolean("is_activated", true)
                apply()
            }

            if (preferencesLazy.value.shouldShowSpecialOffer()) {
                startActivity(StartSpecialOfferActivity.Launcher.createIntent(this))
                finish()
                return
            }
        }

        LoadingActivity.Launcher.start(this)
        finish()
    }
}
