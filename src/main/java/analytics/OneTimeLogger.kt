package analytics

import android.os.Bundle

/** Logs the one-time offer's events with the source that opened it. */
class OneTimeLogger(private val source: String?) {
    fun log(event: String, action: String?, sku: String?) {
        Analytics.firebase.logEvent(event, Bundle().apply {
            putString("source", source)
            putString("action", action)
            putString("sku", sku)
        })
    }
}
