package com.alreno.aruler.presentation.onboarding

import androidx.compose.runtime.Composable
import unnamed.OnboardingContents
import unnamed.OnboardingNavigation
import unnamed.OnboardingPager

/** The three onboarding pages; after the last one OnboardingNavigation opens the next screen. */
@Composable
fun NonArCoreOnboardingScreen(activity: AnyOnboardingActivity, shouldShowPaywall: Boolean) =
    OnboardingPager(OnboardingContents.pages) { OnboardingNavigation(activity, shouldShowPaywall).invoke() }
