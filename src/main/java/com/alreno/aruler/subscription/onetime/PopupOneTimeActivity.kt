/*
 * Popup variant of the one-time paywall that simply finishes itself for every closure reason.
 */
package com.alreno.aruler.subscription.onetime

import com.alreno.aruler.subscription.SubscriptionActivity.ClosureReason

class PopupOneTimeActivity: OneTimeActivity() {

    override fun onSubscriptionClosed(closureReason: ClosureReason) {
        finish()
    }

}
