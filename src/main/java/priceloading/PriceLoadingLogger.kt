package priceloading

import analytics.Analytics
import android.os.Bundle

/** Logs how long a paywall was open while its prices loaded. */
class PriceLoadingLogger(private val screen: String) {
    var finished = false

    fun onFinished(elapsedMillis: Long) {
        Analytics.firebase.logEvent("price_loading", Bundle().apply {
            putString("screen", screen)
            putLong("millis", elapsedMillis)
        })
    }
}
