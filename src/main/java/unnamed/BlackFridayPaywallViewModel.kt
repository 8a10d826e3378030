/*
 * Drives a discounted yearly-offer paywall. loadPaywall runs at init and fills purchaseState with
 * the product and its discount percentage. uiState recomputes the remaining campaign countdown on
 * each tick. User actions become one-shot PaywallAction events on eventFlow. A PremiumListener is
 * registered at init and removed in onCleared; each premium status it receives goes to
 * PremiumStatusCollector, which reads and sets this model's flags and may call exit.
 */
package unnamed

import android.content.Context
import androidx.lifecycle.SavedStateHandle
import com.alreno.aruler.presentation.paywall.PaywallActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.revenuecat.purchases.models.SubscriptionOption
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlin.math.roundToInt
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel
class BlackFridayPaywallViewModel @Inject constructor(
    private val priceResolver: BlackFridayPriceResolver,
    savedStateHandle: SavedStateHandle
) : ViewModel() {
    internal val analytics = PaywallAnalytics(
        screen = "black_friday_2026",
        source = savedStateHandle["key_source"]
    )

    private val _purchaseState = MutableStateFlow<PurchaseState?>(null)
    val purchaseState: StateFlow<PurchaseState?> = _purchaseState

    /** Outcomes of purchases and restores, which the screen shows. */
    val paywallPurchaseState = MutableSharedFlow<PaywallPurchaseResult>(extraBufferCapacity = 1)

    /**
     * BUFFERED plus trySend means an action is dropped rather than suspending when the buffer is
     * full. receiveAsFlow hands each action to only one collector.
     */
    private val eventChannel = Channel<PaywallAction>(Channel.BUFFERED)
    val eventFlow = eventChannel.receiveAsFlow()

    // Remaining campaign time split into days, hours, minutes and seconds
    private fun getRemainingCountdown(): Countdown? {
        val remainingDuration = BlackFridayCountdown.getCountdownDuration(BlackFridayCountdown.campaignEnd)

        return if (remainingDuration != null) {
            val totalSeconds = remainingDuration.seconds
            // Example: 90061 seconds gives 1 day, 1 hour (3661 / 3600), 1 minute (61 / 60) and 1
            // second. days stays a Long; the other parts are below 24, 60 and 60, so they fit in
            // Int.
            Countdown(
                days = (totalSeconds / (24 * 3600)),
                hours = ((totalSeconds % (24 * 3600)) / 3600).toInt(),
                minutes = ((totalSeconds % 3600) / 60).toInt(),
                seconds = (totalSeconds % 60).toInt()
            )
        } else {
            null
        }
    }

    /**
     * The initial value is computed right away, so collectors see a countdown before the first
     * tick. Sharing stays active for 5000 ms after the last subscriber leaves.
     */
    val uiState = tickerFlow(1000L, false).map { getRemainingCountdown() }.stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(5000),
        getRemainingCountdown()
    )

    val state: StateFlow<Countdown?> get() = uiState

    /**
     * Once this is true, PremiumStatusCollector ignores further status updates.
     */
    internal var isObservingPremiumStatus = PaywallFlags.isExitHandled
    internal var purchaseHandled = false
    internal var productDetails: PaywallProduct? = null
    private var retryCount = 0
    private var isPremium = false
    private var isLoading = false
    internal var hasRestorable = false

    // Premium listener instance
    private val premiumListener = PremiumListener(this)

    init {
        // The listener holds this ViewModel, so it must be removed in onCleared to stop updates
        // reaching a cleared model.
        PremiumRegistry.register(premiumListener)

        // Loading is asynchronous; until it finishes, productDetails is null and onBuyClick does
        // nothing.
        viewModelScope.launch { loadPaywall() }
    }

    override fun onCleared() {
        PremiumRegistry.listeners.remove(premiumListener)
    }

    private fun emit(action: PaywallAction) {
        eventChannel.trySend(action)
    }

    fun exit() {
        emit(PaywallAction.Exit)
    }

    /** The offer with its discount against the usual yearly price; LoadFailed when there is none. */
    private suspend fun loadPaywall() {
        val result = priceResolver.loadYearlyPrice()
        // Any result other than Available emits LoadFailed and leaves purchaseState null.
        if (result !is OfferResult.Available) {
            emit(PaywallAction.LoadFailed)
            return
        }
        val deal = result.deal
        val price = deal.price?.amountMicros
        val fullPrice = deal.fullPrice?.amountMicros
        // Percent saved, rounded. For example, price 7990000 and fullPrice 19990000 micros give (1
        // − 0.3997) × 100 ≈ 60. It is null when either amount is missing or fullPrice is not above
        // price.
        val discount =
            if (price != null && fullPrice != null && fullPrice > price) ((1 - price.toDouble() / fullPrice) * 100).roundToInt() else null
        productDetails = PaywallProduct(deal.product, deal.basePlan)
        _purchaseState.value = PurchaseState(deal.product, discount)
        analytics.logScreenShown()
    }

    fun onBuyClick(countdown: Countdown) {
        // Returns silently until loadPaywall has set productDetails.
        val details = productDetails ?: return
        analytics.logBillingClick(details.product.id, details.product.period?.iso8601)
        emit(PaywallAction.Purchase(details.option))
    }

    fun onRestoreClick() = emit(PaywallAction.RestorePurchases)

    fun onPurchasesRestored(onPurchase: PaywallActivity.PurchaseWrapper) {
        // Set before exit so that a later premium status update makes PremiumStatusCollector log
        // the selected product.
        hasRestorable = true
        exit()
    }

    fun onCountdownFinished() = exit()

    fun onBackClick() = exit()

    fun onCloseClick() = exit()

    fun onTermsClick(context: Context) = openTermsOfUse(context)

    fun onPrivacyClick(context: Context) = openPrivacyPolicy(context)

    /**
     * One-shot actions delivered through eventFlow; Purchase carries the SubscriptionOption to
     * buy.
     */
    interface PaywallAction {
        data object Exit : PaywallAction

        data object LoadFailed : PaywallAction

        data object NothingToRestore : PaywallAction

        class Purchase(val subscriptionOption: SubscriptionOption) : PaywallAction

        data object PurchaseNotConfirmed : PaywallAction

        data object RestorePurchases : PaywallAction

        data object SyncPurchases : PaywallAction
    }

    // Wrapper to collect premium status
    private class PremiumListener(
        private val viewModel: BlackFridayPaywallViewModel
    ) : PremiumStatusListener {
        override fun onPremiumStatus(premiumStatus: PremiumStatus) {
            // A fresh collector is made for every status update; all persistent state lives in the
            // ViewModel.
            PremiumStatusCollector(premiumStatus, viewModel).collect()
        }
    }
}
