package unnamed

import android.os.Bundle

/** How an onboarding event came about: the start, or "system" for a close the app did not ask for. */
object AnalyticsScope {
    override fun toString() = "start"
}

/** Onboarding events. */
object OnboardingAnalytics {
    /** When the onboarding started, in seconds. */
    @JvmField
    var startTimestamp = 0L

    fun logEvent(event: String, scope: Any) {
        AnalyticsLogger.logEvent(Bundle().apply { putString("type", scope.toString()) }, event)
    }
}
