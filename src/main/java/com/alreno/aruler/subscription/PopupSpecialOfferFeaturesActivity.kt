/*
 * Feature-list special-offer paywall opened as a popup; closing it for any reason simply finishes
 * it.
 */
package com.alreno.aruler.subscription

import com.alreno.aruler.subscription.SubscriptionActivity.ClosureReason

class PopupSpecialOfferFeaturesActivity : SpecialOfferFeaturesActivity() {
    companion object {
        const val DEFAULT_MODE = 0
    }

    override fun onClosed(closureReason: ClosureReason) = finish()
}
