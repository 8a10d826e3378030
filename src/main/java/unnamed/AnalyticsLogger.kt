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

    /** An event from a caller that names itself by a tag or by the logger; a null is taken as no params. */
    @JvmStatic
    fun logEvent(tag: Any?, name: String) = logEvent(Bundle(), name)

    @JvmStatic
    fun logEvent(name: String, params: EmptyParams) = logEvent(Bundle(), name)

    @JvmStatic
    fun logError(tag: String?, name: String) = logEvent(Bundle(), name)
}
