/*
 * Immutable UI state for a two-subscription paywall, which starts in progress with no products, no
 * selection and AR measurements unavailable.
 */
package unnamed

data class TwoSubscriptionsPaywallV1State(
    val loadingStatus: LoadState = LoadState.IN_PROGRESS,
    val purchaseButtonTitle: String? = null,
    val selectedProductId: String? = null,
    val productDescription: String? = null,
    val products: List<SubscriptionItem> = emptyList(),
    val variant: PaywallVariant? = null,
    val isArMeasurementsAvailable: Boolean = false,
){
    /**
     * Variant A carries no metadata value, while the other two map to fixed strings.
     */
    enum class PaywallVariant(val metadataValue: String?) {
        A(null),
        TILE("tile_selector"),
        TABLE("benefit_table")
    }
}
