package unnamed

import android.os.Bundle

/** Logs the rate dialog's steps with where it was opened from and how long the session was. */
class RateLogger(private val payload: RateLogPayload, private val variant: Int) {
    fun record(event: String) {
        val params = Bundle().apply {
            putString("source", payload.source)
            putLong("session_sec", payload.sessionDuration)
            putLong("planes_detection_ms", payload.planesDetectionDuration)
            putInt("variant", variant)
        }
        AnalyticsLogger.logEvent(params, event)
    }
}
