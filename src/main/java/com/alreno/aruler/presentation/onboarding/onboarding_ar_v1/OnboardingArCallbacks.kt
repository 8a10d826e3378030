package com.alreno.aruler.presentation.onboarding.onboarding_ar_v1

import com.alreno.aruler.presentation.onboarding.OnboardingNextAction

/** Back on an AR onboarding leaves it like its end. */
typealias BackCallback = OnboardingNextAction

/** The end of an AR onboarding: the offer or paywall when asked, else LoadingActivity.Navigator. */
typealias FinalCallback = OnboardingNextAction
