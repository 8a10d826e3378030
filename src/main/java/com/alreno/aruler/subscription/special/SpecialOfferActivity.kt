package com.alreno.aruler.subscription.special

import com.alreno.aruler.subscription.SubscriptionActivity
import dagger.hilt.android.AndroidEntryPoint

/**
 * The special offer. Interim: its screen is not in the build yet, see README; leaving it closes it.
 */
@AndroidEntryPoint(SubscriptionActivity::class)
open class SpecialOfferActivity : Hilt_SpecialOfferActivity() {
    override fun onSubscriptionClosed(closureReason: ClosureReason) = finish()
}
