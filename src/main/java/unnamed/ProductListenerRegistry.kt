package unnamed

import android.widget.Toast
import com.alreno.aruler.R
import com.alreno.aruler.presentation.paywall.PaywallActivity
import com.revenuecat.purchases.PurchasesError

/** Hears how a purchase ended. */
interface ProductListener {
    fun onPurchased()
    fun onPurchaseFailed(error: PurchasesError, userCancelled: Boolean)
}

/** The product listeners of the open paywalls. */
object ProductListenerRegistry {
    val listeners = mutableListOf<ProductListener>()

    fun add(listener: ProductListener) {
        listeners.add(listener)
    }
}

/** A bought plan leaves the paywall; a failed purchase says so, a cancelled one says nothing. */
class Listener(private val viewModel: TwoSubscriptionsPaywallV1ViewModel) : ProductListener {
    override fun onPurchased() = viewModel.exitScreen(PaywallActivity.PaywallTrigger.PREMIUM_ACTIVATION)

    override fun onPurchaseFailed(error: PurchasesError, userCancelled: Boolean) {
        if (!userCancelled) Toast.makeText(viewModel.resourceProvider, R.string.error_common, Toast.LENGTH_LONG).show()
    }
}
