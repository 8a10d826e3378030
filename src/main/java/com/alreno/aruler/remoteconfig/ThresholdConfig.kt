/*
 * Holds one integer threshold, kept intact under code shrinking.
 */
package com.alreno.aruler.remoteconfig

import androidx.annotation.Keep

@Keep
data class ThresholdConfig (val threshold: Int)
