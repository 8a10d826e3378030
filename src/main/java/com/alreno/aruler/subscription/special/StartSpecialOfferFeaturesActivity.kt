/*
 * Variant of the special-offer screen that, for any closure reason, opens the next screen through
 * LoadingActivity's navigator and then finishes.
 */
package com.alreno.aruler.subscription.special

import com.alreno.aruler.start_screen.LoadingActivity
import com.alreno.aruler.subscription.SubscriptionActivity

class StartSpecialOfferFeaturesActivity : SpecialOfferFeaturesActivity() {
    override fun onSubscriptionClosed(closureReason: SubscriptionActivity.ClosureReason) {
        LoadingActivity.Navigator.openNextScreen(this)
        finish()
    }
}
