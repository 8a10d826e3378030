package tracking

import android.os.Bundle
import unnamed.AnalyticsLogger

/** The app's usual event trackers: Firebase Analytics. */
object DefaultTrackers {
    fun track(name: String, params: Bundle) = AnalyticsLogger.logEvent(params, name)
}
