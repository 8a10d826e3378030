package com.alreno.aruler.subscription

import android.content.Intent
import com.alreno.aruler.start_screen.LoadingActivity

class StartMultipleSubscriptionActivity : MultipleSubscriptionActivity() {

    override fun onSubscriptionClosed(closureReason: SubscriptionActivity.ClosureReason) {
        // Continue to the loading screen unless premium was not activated and there is a screen to return to
        if (closureReason == SubscriptionActivity.ClosureReason.PREMIUM_ACTIVATION || !hasPreviousScreen()) {
            // Started before finish() so a screen still follows when there is no previous one.
            startActivity(Intent(this, LoadingActivity::class.java))
            finish()
        } else
            finish()
    }

    /**
     * Full screen, unlike the popup variant.
     */
    override val isPopup: Boolean
        get() = false

}
