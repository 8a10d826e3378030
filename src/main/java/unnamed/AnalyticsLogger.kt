package unnamed

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

/** Logs app-wide events to Firebase Analytics once the application has set it. */
object AnalyticsLogger {
    @JvmField
    var analytics: FirebaseAnalytics? = null

    @JvmStatic
    fun logEvent(params: Bundle?, name: String) {
        analytics?.logEvent(name, params)
    }
}
