/*
 * Subscription screen variant that shows the close icon and, when dismissed, starts
 * LoadingActivity before finishing itself.
 */
package com.alreno.aruler.subscription

import android.content.Intent

import com.alreno.aruler.start_screen.LoadingActivity

class StartSingleSubscriptionActivity : SingleSubscriptionActivity() {
    override val usesBackIcon: Boolean
        get() = false

    override fun dismiss() {
        startActivity(Intent(this, LoadingActivity::class.java))
        finish()
    }
}
