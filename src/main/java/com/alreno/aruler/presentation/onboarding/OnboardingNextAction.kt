package com.alreno.aruler.presentation.onboarding

import android.app.Activity
import com.alreno.aruler.presentation.paywall.PaywallActivity
import com.alreno.aruler.start_screen.LoadingActivity
import com.alreno.aruler.subscription.special.StartSpecialOfferActivity
import unnamed.SpecialOfferGate

/**
 * Leaves the onboarding: if asked, for the open special offer or else the start paywall; otherwise
 * LoadingActivity.Navigator picks the screen.
 */
class OnboardingNextAction(private val activity: Activity, private val shouldShowPaywall: Boolean) : () -> Unit {
    override fun invoke() {
        if (shouldShowPaywall) {
            activity.startActivity(
                if (SpecialOfferGate(activity).isEligible()) StartSpecialOfferActivity.IntentFactory.createIntent(activity)
                else PaywallActivity.PaywallLauncher.createIntent(activity, "APP_START", PaywallActivity.PresentationMode.EXIT),
            )
        } else {
            LoadingActivity.Navigator.openNextScreen(activity)
        }
        activity.finish()
    }
}
