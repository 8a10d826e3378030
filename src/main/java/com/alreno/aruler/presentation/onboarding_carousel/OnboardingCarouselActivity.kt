/*
 * Shows the onboarding carousel, whose finish and skip actions carry the paywall flag from the
 * launching intent. openNextScreen marks onboarding completed, opens either a paywall or the
 * loading flow, and finishes the activity. The navigated flag separates that exit from any other
 * destruction, which onDestroy logs as a system close.
 */
package com.alreno.aruler.presentation.onboarding_carousel

import analytics.AnalyticsLogger
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import carouselui.OnboardingCarouselContent
import com.alreno.aruler.presentation.BaseComponentActivity
import com.alreno.aruler.start_screen.LoadingActivity
import com.alreno.aruler.subscription.StartSpecialOfferActivity
import com.alreno.aruler.subscription.StartTwoSubscriptionsPaywallActivity
import preferences.PreferencesHolder
import repository.OnboardingRepository
import tracking.StartEvent

class OnboardingCarouselActivity : BaseComponentActivity() {

    /**
     * Set to true by openNextScreen; if it is still false in onDestroy, the screen closed without
     * navigating.
     */
    var navigated = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val shouldShowPaywall = intent.getBooleanExtra("should_show_paywall_key", false)

        AnalyticsLogger.track("onboarding_carousel_started", type = StartEvent)
        AnalyticsLogger.carouselStartSeconds = System.currentTimeMillis() / 1000

        setContent {
            OnboardingCarouselContent(
                onFinish = OnboardingCarouselFinishAction(this, shouldShowPaywall),
                onSkip = OnboardingCarouselSkipAction(this, shouldShowPaywall)
            )
        }
    }

    override fun onDestroy() {
        if (!navigated) {
            AnalyticsLogger.track("onboarding_carousel_closed", "system")
        }
        super.onDestroy()
    }

    companion object {
        @JvmStatic
        fun openNextScreen(activity: OnboardingCarouselActivity, shouldShowPaywall: Boolean) {
            val appContext = activity.applicationContext
            // Completion is recorded through the application context before any next screen opens.
            OnboardingRepository(appContext).markCompleted()

            if (shouldShowPaywall) {
                // The offer screen wins when preferences report a special offer; otherwise the
                // two-subscription paywall opens with source and display-mode extras.
                val intent = if (PreferencesHolder(activity).hasSpecialOffer()) {
                    StartSpecialOfferActivity.createIntent(activity)
                } else {
                   Intent(
                       activity, StartTwoSubscriptionsPaywallActivity::class.java,
                        ).putExtras(
                            Bundle().apply {
                                putString("KEY_SOURCE", "APP_START")
                                putString("KEY_SHOW_MODE", "MODE_FEATURE_LIST")
                            }
                        )
                }
                activity.startActivity(intent)
            } else {
                // Without the paywall flag, LoadingActivity's navigator picks the next screen.
                LoadingActivity.Navigator.openNextScreen(activity)
            }

            // Set before finish(), so onDestroy, which runs after finishing, skips the system
            // close event.
            activity.navigated = true
            activity.finish()
        }
    }

}
