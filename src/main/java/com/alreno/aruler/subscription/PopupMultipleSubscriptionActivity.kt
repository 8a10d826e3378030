/*
 * Runs the multiple-subscription screen as a popup that closes itself, whatever the closure
 * reason.
 */
package com.alreno.aruler.subscription

open class PopupMultipleSubscriptionActivity : MultipleSubscriptionActivity() {
    companion object {
        const val DEFAULT_MODE = 0
    }

    /**
     * Final, so subclasses cannot turn popup mode off.
     */
    final override val isPopup: Boolean
        get() = true

    final override fun onSubscriptionClosed(closureReason: SubscriptionActivity.ClosureReason) {
        finish()
    }
}
