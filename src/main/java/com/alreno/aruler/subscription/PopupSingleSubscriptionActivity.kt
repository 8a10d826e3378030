/*
 * Popup subscription screen variant: shows the back icon, and dismissing just finishes this
 * activity.
 */
package com.alreno.aruler.subscription

open class PopupSingleSubscriptionActivity : SingleSubscriptionActivity() {
    final override val usesBackIcon: Boolean
        get() = true

    final override fun dismiss() {
        finish()
    }

    companion object {
        const val DEFAULT_FLAGS = 0
    }
}
