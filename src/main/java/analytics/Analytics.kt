package analytics

import com.google.firebase.analytics.FirebaseAnalytics
import unnamed.AnalyticsLogger

/** The app's Firebase Analytics, set when the application starts. */
object Analytics {
    val firebase: FirebaseAnalytics get() = AnalyticsLogger.analytics!!

    /** When the AR onboarding started, in seconds. */
    var startTimeSeconds = 0L
}
