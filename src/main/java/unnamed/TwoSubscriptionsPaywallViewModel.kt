package unnamed

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import com.alreno.aruler.presentation.paywall.PaywallActivity
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/** The start paywall's model: the two-plan model with the actions of the Compose screen. */
@HiltViewModel
class TwoSubscriptionsPaywallViewModel @Inject constructor(
    application: Application,
    purchases: OfferingRepository,
    subscriptions: PackageTextProvider,
    configs: PaywallConfig,
    savedState: SavedStateHandle,
) : TwoSubscriptionsPaywallV1ViewModel(application, purchases, subscriptions, configs, savedState) {
    fun onScreenShown() = analytics.logScreenShown()

    fun onProductClick(productId: String) = onPackageSelected(productId)

    fun onClickRestore() = showLoading(this)

    fun onClickExit() = exitScreen(PaywallActivity.PaywallTrigger.EXIT_REQUEST_MANUAL)

    /** The trial switch flips between the two plans. */
    fun onTrialToggle() {
        state.products.firstOrNull { it.productId != state.selectedProductId }?.let { onPackageSelected(it.productId) }
    }
}
