package unnamed

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.revenuecat.purchases.models.SubscriptionOption
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class BlackFridayPaywallViewModel(
    private val priceResolver: BlackFridayPriceResolver,
    savedStateHandle: SavedStateHandle
) : ViewModel() {
    internal val analytics = PaywallAnalytics(
        campaignId = "black_friday_2026",
        source = savedStateHandle["key_source"]
    )

    private val _purchaseState = MutableStateFlow<PurchaseState?>(null)

    private val eventChannel = Channel<PaywallAction>(Channel.BUFFERED)
    /**
     * receiveAsFlow hands each action to only one collector.
     */
    val eventFlow = eventChannel.receiveAsFlow()

    // Remaining campaign time split into days, hours, minutes and seconds
    private fun getRemainingCountdown(): Countdown? {
        // Remaining time until campaignEnd; null from getCountdownDuration leads to a null
        // countdown.
        val remainingDuration = BlackFridayCountdown.getCountdownDuration(BlackFridayCountdown.campaignEnd)

        return if (remainingDuration != null) {
            val totalSeconds = remainingDuration.seconds
            // Example: 90061 seconds gives 1 day, 1 hour, 1 minute and 1 second. Days stay a Long,
            // while the other parts always fit in an Int.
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
     * Ticks every 1000 ms and keeps running for 5 s after the last subscriber leaves. The initial
     * value is computed once, when the view model is constructed.
     */
    val uiState = tickerFlow(1000L, false).stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(5000),
        getRemainingCountdown()
    )

    /**
     * When PaywallFlags.isExitHandled is true, this starts true and every premium status update is
     * ignored.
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

    /**
     * This init block must stay below premiumListener's declaration, because initializers run in
     * text order and registration needs the listener already built.
     */
    init {
        PremiumRegistry.register(premiumListener)

        viewModelScope.launch { loadPaywall() }
    }

    override fun onCleared() {
        // Unregisters on clear so the registry no longer holds this view model.
        PremiumRegistry.listeners.remove(premiumListener)
    }

    private fun emit(action: PaywallAction) {
        // The result of trySend is ignored, so an action is dropped if the buffered channel is
        // full.
        eventChannel.trySend(action)
    }

    fun exit() {
        emit(PaywallAction.Exit)
    }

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
            PremiumStatusCollector(premiumStatus, viewModel).collect()
        }
    }
}
