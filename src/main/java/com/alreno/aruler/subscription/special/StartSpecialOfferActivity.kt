/*
 * The special offer shown at app start. It works like SpecialOfferActivity, except that closing it
 * for any reason first opens LoadingActivity.Navigator's next screen and then finishes.
 * IntentFactory opens it with the source APP_START and the feature-list show mode.
 */
package com.alreno.aruler.subscription.special

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.alreno.aruler.start_screen.LoadingActivity

/** The special offer at the app's start: leaving it goes on to the next screen. */
class StartSpecialOfferActivity : SpecialOfferActivity() {
    override fun onSubscriptionClosed(closureReason: ClosureReason) {
        LoadingActivity.Navigator.openNextScreen(this)
        finish()
    }

    object IntentFactory {
        fun createIntent(context: Context): Intent =
            Intent(context, StartSpecialOfferActivity::class.java).putExtras(
                Bundle().apply {
                    putString("KEY_SOURCE", "APP_START")
                    putString("KEY_SHOW_MODE", "MODE_FEATURE_LIST")
                },
            )
    }
}
