/*
 * Collects the view model's event flow and hands each paywall action to a PaywallEventHandler
 * built from the stored callbacks. collect suspends while that flow stays active, so the caller's
 * coroutine scope decides how long actions keep being handled. The handler, not this class,
 * decides what each action does.
 */
package unnamed

import android.content.Context
import com.revenuecat.purchases.models.SubscriptionOption

internal class PaywallPurchaseCollector(
    private val viewModel: BlackFridayPaywallViewModel,
    private val onPurchase: (
        subscriptionOption: SubscriptionOption,
        onPurchaseFailed: () -> Unit,
        onPurchaseCompleted: () -> Unit,
    ) -> Unit,
    private val onSyncFailed: (onPurchaseSyncFailed: () -> Unit) -> Unit,
    private val context: Context,
    private val onNothingToRestore: (() -> Unit) -> Unit,
    private val onSuccess: () -> Unit,
) {
    suspend fun collect() {
        viewModel.eventFlow.collect(
            PaywallEventHandler(
                onPurchase,
                viewModel,
                onSyncFailed,
                context,
                onNothingToRestore,
                onSuccess
            )
        )
    }
}
