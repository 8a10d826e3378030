/*
 * Variant of the special-offer screen that simply finishes itself on any closure reason, premium
 * activation included.
 */
package com.alreno.aruler.subscription.special

import com.alreno.aruler.subscription.SubscriptionActivity

class PopupSpecialOfferFeaturesActivity : SpecialOfferFeaturesActivity() {

    companion object {
        const val SPECIAL_OFFER_DEFAULT2 = 0
    }

    override fun onSubscriptionClosed(closureReason: SubscriptionActivity.ClosureReason) {
        finish()
    }

}
