/*
 * Wires the Black Friday paywall to its activity. The view model's actions are collected and
 * turned into purchases, restores, an error toast or closing the screen. Purchase and restore
 * results are emitted back into the view model's purchase state, which the paywall composable
 * reacts to with its own toasts or with closing.
 */
package unnamed

import android.widget.Toast
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import com.alreno.aruler.R
import com.alreno.aruler.presentation.blackfriday.BlackFridayPaywallActivity
import com.alreno.aruler.presentation.blackfriday.FinishBlackFridayPaywall
import com.alreno.aruler.presentation.paywall.PaywallActivity

/** The Black Friday paywall of the activity: it buys and restores there, and an exit closes it. */
@Composable
fun BlackFridayPaywallContent(activity: BlackFridayPaywallActivity) {
    val viewModel = viewModel<BlackFridayPaywallViewModel>()
    // Remembered so that the same purchase wrapper and repository survive recomposition.
    val onPurchase = remember { PaywallActivity.PurchaseWrapper(activity, OfferingRepository()) }
    val finish = remember { FinishBlackFridayPaywall(activity) }
    // Keyed on the view model, so collection restarts only when a different instance is supplied.
    LaunchedEffect(viewModel) {
        viewModel.eventFlow.collect { action ->
            when (action) {
                is BlackFridayPaywallViewModel.PaywallAction.Exit -> finish()
                is BlackFridayPaywallViewModel.PaywallAction.Purchase ->
                    onPurchase.purchase(action.subscriptionOption) { viewModel.paywallPurchaseState.tryEmit(it) }
                is BlackFridayPaywallViewModel.PaywallAction.RestorePurchases ->
                    onPurchase.restore { viewModel.paywallPurchaseState.tryEmit(it) }
                is BlackFridayPaywallViewModel.PaywallAction.LoadFailed ->
                    Toast.makeText(activity, R.string.common_something_went_wrong, Toast.LENGTH_SHORT).show()
                else -> Unit
            }
        }
    }
    // The same finish action closes the screen on an Exit action and after a successful purchase.
    BlackFridayPaywall(
        onPurchase = onPurchase,
        onSyncFailed = { Toast.makeText(activity, R.string.common_something_went_wrong, Toast.LENGTH_SHORT).show() },
        onNothingToRestore = { Toast.makeText(activity, R.string.paywall_nothing_to_restore, Toast.LENGTH_SHORT).show() },
        onSuccess = finish,
        viewModel = viewModel
    )
}
