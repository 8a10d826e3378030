/*
 * Runs the onboarding carousel and routes the user onward when it ends. onCreate logs the start
 * event, records the start time in seconds, and shows the carousel screen with the paywall flag.
 * The screen then calls openNextScreen, which marks initialisation complete, starts the next
 * activity and finishes. The needToFinishAnalytics flag lets onDestroy log a "closed" event only
 * when the activity is destroyed without routing.
 */
package com.alreno.aruler.presentation.onboarding.onboarding_carousel

import android.os.Bundle
import androidx.activity.compose.setContent
import com.alreno.aruler.presentation.BaseComponentActivity
import com.alreno.aruler.presentation.paywall.PaywallActivity
import com.alreno.aruler.start_screen.LoadingActivity
import com.alreno.aruler.subscription.special.StartSpecialOfferActivity
import unnamed.AnalyticsScope
import unnamed.InitializerModel
import unnamed.OnboardingAnalytics
import unnamed.SpecialOfferGate

/** Full-screen onboarding carousel. When it ends: special offer or paywall if requested, otherwise loading. */
class OnboardingCarouselActivity : BaseComponentActivity() {

    /**
     * Stays true until openNextScreen runs, so back navigation or a system teardown still logs the
     * closed event.
     */
    private var needToFinishAnalytics = true

    companion object {
        const val KEY_SHOULD_SHOW_PAYWALL = "key_should_show_paywall"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val shouldShowPaywall = intent.getBooleanExtra(KEY_SHOULD_SHOW_PAYWALL, false)
        OnboardingAnalytics.logEvent("onboarding_carousel_started", scope = AnalyticsScope)
        // Integer division truncates milliseconds to whole seconds, e.g. 12_345 ms becomes 12.
        OnboardingAnalytics.startTimestamp = System.currentTimeMillis() / 1000L
        setContent {
            OnboardingCarouselScreen(
                activity = this,
                shouldShowPaywall = shouldShowPaywall
            )
        }
    }

    override fun onDestroy() {
        if (needToFinishAnalytics) OnboardingAnalytics.logEvent("onboarding_carousel_closed", "system")
        super.onDestroy()
    }

    fun openNextScreen(shouldShowPaywall: Boolean) {
        val initializerModel = InitializerModel(this.applicationContext)
        // Set before branching, so it applies to the paywall route and the loading route alike.
        initializerModel.setFullInitialisationStatus()
        if (shouldShowPaywall) {
            // An available special offer takes precedence over the regular paywall.
            val specialEntitlement = SpecialOfferGate(this).isAvailable()
            val intent = if (specialEntitlement) {
                StartSpecialOfferActivity.IntentFactory.createIntent(this)
            } else {
                PaywallActivity.PaywallLauncher.createIntent(
                    context = this,
                    source = "APP_START",
                    mode = PaywallActivity.PresentationMode.EXIT,
                )
            }
            startActivity(intent)
        } else {
            LoadingActivity.Navigator.openNextScreen(this)
        }
        // Cleared before finish() so the onDestroy that follows does not log a closed event for a
        // normal completion.
        needToFinishAnalytics = false
        finish()
    }
}
