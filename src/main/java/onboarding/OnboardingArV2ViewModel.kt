package onboarding

import ar.OnboardingArViewModel

/** The second variant of the practice on a plane: the same steps, its events carrying the time since the start. */
class OnboardingArV2ViewModel : OnboardingArViewModel() {
    /** When the onboarding started, in milliseconds. */
    var startTime = 0L

    fun elapsedTime() = System.currentTimeMillis() - startTime

    override fun finish(completed: Boolean) {
        isFinished = true
        analytics.sendEvent(if (completed) "onboarding_ar_v2_finished" else "onboarding_ar_v2_closed", elapsedTime())
    }
}
