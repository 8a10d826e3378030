/*
 * Function object that finishes the given Black Friday paywall activity when invoked.
 */
package com.alreno.aruler.presentation.blackfriday

class FinishBlackFridayPaywall(
    private val activity: BlackFridayPaywallActivity
) : (() -> Unit) {

    override fun invoke() {
        activity.finish()
    }
}
