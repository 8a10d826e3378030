/*
 * Start-flow variant of the one-time paywall that, for every closure reason, opens the next screen
 * through the loading navigator and then finishes.
 */
package com.alreno.aruler.subscription.onetime

import com.alreno.aruler.start_screen.LoadingActivity
import com.alreno.aruler.subscription.SubscriptionActivity.ClosureReason

class StartOneTimeActivity : OneTimeActivity() {

    override fun onSubscriptionClosed(closureReason: ClosureReason) {
        LoadingActivity.Navigator.openNextScreen(this)
        finish()
    }

}
