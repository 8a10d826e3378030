/*
 * An abstract activity for subscription screens: subclasses must report how the screen closed
 * through onSubscriptionClosed and may override isPopupMode, isSubscribed and onPurchaseResult.
 * The Back key becomes a BUTTON_BACK closure, and each resume logs through memoryLogger under a
 * fixed tag. Helpers report network state and dark theme, open the terms of use and start a pulse
 * animation on a view.
 */
package com.alreno.aruler.subscription

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.view.KeyEvent
import android.view.View
import billing.PurchaseResult
import com.alreno.aruler.help_activities.FullScreenActivity
import com.alreno.aruler.R
import unnamed.BuildFlags
import unnamed.isNetworkAvailable
import unnamed.Lazy
import unnamed.MemoryLogger
import unnamed.SpecialOfferGate

abstract class SubscriptionActivity : FullScreenActivity() {
    var memoryLogger = MemoryLogger()

    /**
     * Receives a lambda that builds a SpecialOfferGate bound to this activity.
     */
    val premiumPreferences = Lazy { SpecialOfferGate(this) }

    open val isPopupMode = false

    /**
     * Defaults to the build flag; subclasses can override it.
     */
    open fun isSubscribed(): Boolean = BuildFlags.isPro

    abstract fun onSubscriptionClosed(closureReason: ClosureReason)

    open fun onPurchaseResult(status: PurchaseResult) {}

    fun isOnline() = isNetworkAvailable

    /**
     * Masks uiMode to its night bits before comparing, so a uiMode of 0x21 (night yes plus normal
     * type) masks to 0x20 and returns true.
     */
    fun isDarkTheme() =
        resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES

    /** Opens the subscription terms in the browser. */
    fun mediateSubscriptionTermsOfUse() {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.terms_of_use_url))))
    }


    enum class ClosureReason { PREMIUM_ACTIVATION, BUTTON_CLOSE, BUTTON_BACK, LIMITED_ACCESS }

    /**
     * Back is consumed and reported as BUTTON_BACK, leaving the subclass to decide whether to
     * finish; any other key returns false without calling the superclass.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            onSubscriptionClosed(ClosureReason.BUTTON_BACK)
            true
        } else false
    }

    /**
     * Declared final, so every subclass gets the memory log after the normal resume.
     */
    final override fun onResume() {
        super.onResume()
        memoryLogger.log(TAG)
    }

    companion object {
        private const val TAG = "BASE_SUBSCRIPTION"

        /** Lets the view pulse gently, without end. */
        fun startPulse(view: View) {
            // Each pass scales both axes from 100% to 105% in 600 ms and REVERSE plays it back, so
            // one full pulse takes 1.2 s.
            ObjectAnimator.ofPropertyValuesHolder(
                view,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.05f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.05f),
            ).apply {
                duration = 600
                repeatCount = ObjectAnimator.INFINITE
                repeatMode = ObjectAnimator.REVERSE
            }.start()
        }
    }
}
