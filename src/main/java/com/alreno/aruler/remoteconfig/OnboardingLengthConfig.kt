/*
 * Holds an onboarding length as one integer, kept intact under code shrinking.
 */
package com.alreno.aruler.remoteconfig

import androidx.annotation.Keep

@Keep
data class OnboardingLengthConfig(val length: Int)
