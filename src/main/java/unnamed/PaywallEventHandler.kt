/*
 * A collector that turns actions from the Black Friday paywall view model into side effects:
 * launching a purchase, syncing, restoring, showing toasts and finishing. Purchase, sync and
 * restore are passed to caller-supplied functions. Each one also receives a view-model method to
 * call back with the outcome, so results return to the view model instead of being handled here.
 */
package unnamed

import android.content.Context
import android.widget.Toast
import com.alreno.aruler.R
import com.revenuecat.purchases.models.SubscriptionOption
import kotlinx.coroutines.flow.FlowCollector
import unnamed.BlackFridayPaywallViewModel.PaywallAction

internal class PaywallEventHandler(
    private val onPurchase: (
        subscriptionOption: SubscriptionOption,
        onPurchaseFailed: () -> Unit,
        onPurchaseCompleted: () -> Unit,
    ) -> Unit,
    private val viewModel: BlackFridayPaywallViewModel,
    private val onSyncFailed: (onPurchaseSyncFailed: () -> Unit) -> Unit,
    private val context: Context,
    private val onNothingToRestore: (() -> Unit) -> Unit,
    private val onSuccess: () -> Unit,
) : FlowCollector<PaywallAction> {
    override suspend fun emit(value: PaywallAction) {
        when (value) {
            is PaywallAction.PurchaseSelectedAction -> {
                // The caller's function runs the purchase for the chosen option and reports
                // failure or completion through the view model's methods.
                onPurchase(
                    value.subscriptionOption,
                    viewModel::onPurchaseFailed,
                    viewModel::onPurchaseCompleted
                )
            }
            PaywallAction.SyncPurchasesAction -> {
                onSyncFailed(viewModel::onPurchaseSyncFailed)
            }
            PaywallAction.PurchaseNotConfirmedAction -> {
                // The restore-purchases label is formatted into the not-confirmed message as its
                // argument.
                Toast.makeText(context, context.getString(R.string.black_friday_purchase_not_confirmed, context.getString(R.string.paywall_restore_purchases)), Toast.LENGTH_LONG).show()
            }
            PaywallAction.RestorePurchasesAction -> {
                onNothingToRestore(viewModel::onNothingToRestore)
            }
            PaywallAction.NothingToRestoreAction -> {
                Toast.makeText(context, R.string.paywall_nothing_to_restore, Toast.LENGTH_SHORT).show()
            }
            PaywallAction.LoadFailedAction -> {
                // Two messages are joined with a single space into one long toast.
                Toast.makeText(context, context.getString(R.string.error_common) + " " + context.getString(R.string.error_check_connection), Toast.LENGTH_LONG).show()
            }
            // Exit is the only action that calls onSuccess.
            PaywallAction.ExitAction -> onSuccess()
        }
    }
}
