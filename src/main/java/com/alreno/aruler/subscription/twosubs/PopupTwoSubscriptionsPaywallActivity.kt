/*
 * Popup variant of the two-subscriptions paywall that runs in popup mode and finishes itself
 * whenever the subscription flow closes, whatever the reason.
 */
package com.alreno.aruler.subscription.twosubs

import android.app.Activity
import com.alreno.aruler.subscription.SubscriptionActivity.ClosureReason

class PopupTwoSubscriptionsPaywallActivity: TwoSubscriptionsPaywallActivity() {
    override val isPopupMode = true

    override fun onSubscriptionClosed(closureReason: ClosureReason) {
        finish()
    }

    companion object {
        const val DEFAULT_RESULT = Activity.RESULT_CANCELED
    }
}
