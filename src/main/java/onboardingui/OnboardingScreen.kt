package onboardingui

import androidx.compose.runtime.Composable
import com.alreno.aruler.R
import unnamed.OnboardingContents
import unnamed.OnboardingPager

/** The onboarding pages, the last one naming the longest length to measure; onNext follows the last page. */
@Composable
fun OnboardingScreen(maxMeasurementLengthMeters: Int, onNext: () -> Unit) = OnboardingPager(
    OnboardingContents.pages.take(2) + (R.string.onboarding_page_length_title to R.string.onboarding_page_length_description),
    arrayOf(maxMeasurementLengthMeters),
    onNext,
)
