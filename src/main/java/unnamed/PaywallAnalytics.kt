/*
 * Prefixes each event name with the screen, for example "paywall" becomes "paywall_show". Every
 * event also gets the source parameter before it goes to AnalyticsLogger.
 */
package unnamed

import android.os.Bundle

/** Paywall events of one screen and launch source. */
class PaywallAnalytics(private val screen: String, private val source: String?) {
    fun logScreenShown() = log("${screen}_show", Bundle())

    fun logBillingClick(productId: String, type: String?) = logProductEvent("${screen}_billing_click", productId, type)

    fun trackSelection(productId: String, type: String?) = logProductEvent("${screen}_selection", productId, type)

    /**
     * The type parameter may be null and is still put into the bundle.
     */
    fun logProductEvent(event: String, productId: String, type: String?) =
        log(event, Bundle().apply {
            putString("product_id", productId)
            putString("type", type)
        })

    private fun log(event: String, params: Bundle) {
        params.putString("source", source)
        AnalyticsLogger.logEvent(params, event)
    }
}
