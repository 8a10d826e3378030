package com.alreno.aruler.subscription

import android.content.Intent
import android.net.Uri
import android.view.KeyEvent
import billing.PurchaseResult
import com.alreno.aruler.help_activities.FullScreenActivity
import com.alreno.aruler.R
import unnamed.BuildFlags
import unnamed.isNetworkAvailable
import unnamed.Lazy
import unnamed.MemoryLogger

abstract class SubscriptionActivity : FullScreenActivity() {
    var memoryLogger = MemoryLogger()

    init {
        Lazy { this }
    }

    open fun isSubscribed(): Boolean = BuildFlags.isPro

    abstract fun onSubscriptionClosed(closureReason: ClosureReason)

    open fun onPurchaseResult(status: PurchaseResult) {}

    fun isOnline() = isNetworkAvailable

    /** Opens the subscription terms in the browser. */
    fun mediateSubscriptionTermsOfUse() {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.terms_of_use_url))))
    }


    enum class ClosureReason { PREMIUM_ACTIVATION, BUTTON_CLOSE, BUTTON_BACK, LIMITED_ACCESS }

    /**
     * Back is consumed and reported as BUTTON_BACK, so the default finish does not run. Other keys
     * return false without calling super.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            onSubscriptionClosed(ClosureReason.BUTTON_BACK)
            true
        } else false
    }

    /**
     * This is final so the memory log always runs on resume.
     */
    final override fun onResume() {
        super.onResume()
        memoryLogger.log(TAG)
    }

    companion object {
        private const val TAG = "BASE_SUBSCRIPTION"
    }
}
