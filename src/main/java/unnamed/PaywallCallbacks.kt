/*
 * Optional paywall click and dismiss handlers; any left null means no handler.
 */
package unnamed

class PaywallCallbacks(
    val onCloseClick: (() -> Unit)? = null,
    val onPurchaseClick: (() -> Unit)? = null,
    val onRestoreClick: (() -> Unit)? = null,
    val onLearnMoreClick: (() -> Unit)? = null,
    val onDismiss: (() -> Unit)? = null
)
