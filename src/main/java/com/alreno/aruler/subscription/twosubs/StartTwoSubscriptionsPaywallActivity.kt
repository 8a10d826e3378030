/*
 * Start-screen variant of the two-subscriptions paywall, not shown as a popup. When it closes for
 * any reason other than premium activation, it writes "is_activated" to the premium preferences.
 * If isActivated then reports true, it opens one of three start offer screens and finishes.
 * Otherwise it hands off to LoadingActivity's navigator and finishes.
 */
package com.alreno.aruler.subscription.twosubs

import android.content.Intent
import android.os.Bundle
import com.alreno.aruler.start_screen.LoadingActivity
import com.alreno.aruler.subscription.SubscriptionActivity.ClosureReason
import com.alreno.aruler.subscription.onetime.StartOneTimeActivity
import com.alreno.aruler.subscription.special.StartSpecialOfferActivity
import com.alreno.aruler.subscription.special.StartSpecialOfferFeaturesActivity
import config.ExperimentSettings
import config.PurchaseVariant
import config.RemoteConfig

class StartTwoSubscriptionsPaywallActivity: TwoSubscriptionsPaywallActivity() {
    override val isPopupMode = false

    override fun onSubscriptionClosed(closureReason: ClosureReason) {
        // Premium activation skips the offer screens and goes straight to the navigator.
        if (closureReason != ClosureReason.PREMIUM_ACTIVATION) {
            premiumPreferences.value.preferences.edit().putBoolean("is_activated", true).apply()
            // Show a start offer paywall before continuing, when enabled
            if (premiumPreferences.value.isActivated) {
                when {
                    // Branch order sets priority, so experiment variant B wins even when the
                    // remote config value also matches.
                    ExperimentSettings.value()==PurchaseVariant.B ->
                        Intent(this, StartOneTimeActivity::class.java)
                            .putExtras(Bundle().apply {
                                putString("KEY_SOURCE", "APP_START")
                                putString("KEY_SHOW_MODE", "MODE_FEATURE_LIST")
                            })

                    // This is an exact string match on the remote config value; any other value
                    // falls to the plain special offer.
                    RemoteConfig.value()=="androidSpecial1SubFeatures" ->
                        Intent(this, StartSpecialOfferFeaturesActivity::class.java)
                            .putExtras(Bundle().apply {
                                putString("KEY_SOURCE", "APP_START")
                                putString("KEY_SHOW_MODE", "MODE_FEATURE_LIST")
                            })

                    else ->
                        Intent(this, StartSpecialOfferActivity::class.java)
                            .putExtras(Bundle().apply {
                                putString("KEY_SOURCE", "APP_START")
                                putString("KEY_SHOW_MODE", "MODE_FEATURE_LIST")
                            })
                }.also { intent ->
                    startActivity(intent)
                    // The paywall finishes itself so it is not left under the offer screen.
                    finish()
                }
                // Returning here keeps the navigator below from opening a second screen.
                return
            }
        }
        // This is reached on premium activation or when isActivated reports false.
        LoadingActivity.Navigator.openNextScreen(this@StartTwoSubscriptionsPaywallActivity)
        finish()
    }
}
