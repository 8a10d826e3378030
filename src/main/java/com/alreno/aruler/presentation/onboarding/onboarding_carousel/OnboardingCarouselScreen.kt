package com.alreno.aruler.presentation.onboarding.onboarding_carousel

import androidx.compose.runtime.Composable
import unnamed.OnboardingContents
import unnamed.OnboardingPager

/** The carousel's pages; after the last one the activity opens the next screen. */
@Composable
fun OnboardingCarouselScreen(activity: OnboardingCarouselActivity, shouldShowPaywall: Boolean) =
    OnboardingPager(OnboardingContents.pages) { activity.openNextScreen(shouldShowPaywall) }
