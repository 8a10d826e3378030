package analytics

import android.os.Bundle

/** Logs a paywall's events with its screen name and the source that opened it. */
class SubsLogger(private val screen: String, private val source: String?) {
    fun logEvent(event: String, sku: String?, period: String?) {
        Analytics.firebase.logEvent(event, Bundle().apply {
            putString("screen", screen)
            putString("source", source)
            putString("sku", sku)
            putString("period", period)
        })
    }
}
