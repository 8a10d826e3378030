/*
 * Handles one premium status update for the paywall model, and only while isObservingPremiumStatus
 * is false. If the user is premium, has restored, or a purchase was handled, it sets that flag so
 * later updates are ignored. When premium or restored and a product is loaded, it logs the
 * selection, then calls exit. A handled purchase alone exits without logging.
 */
package unnamed

internal class PremiumStatusCollector(
    private val premiumStatus: PremiumStatus,
    private val viewModel: BlackFridayPaywallViewModel
) {
    fun collect() {
        val isPremiumStatus = premiumStatus.isPremium

        if (!viewModel.isObservingPremiumStatus) {
            if (isPremiumStatus || viewModel.hasRestorable || viewModel.purchaseHandled) {
                viewModel.isObservingPremiumStatus = true

                if (isPremiumStatus || viewModel.hasRestorable) {
                    val productDetails = viewModel.productDetails
                    val product = productDetails?.product
                    val user = viewModel.analytics

                    if (product != null) {
                        user.trackSelection(product.id, product.period?.iso8601)
                    }
                }

                viewModel.exit()
            }
        }
    }
}
