/*
 * Drives a paywall screen built around two subscription packages. Creation registers
 * productListener and starts requestProducts. requestProducts loads the "default" offering, picks
 * a variant from its metadata and, when exactly two packages exist, publishes one SubscriptionItem
 * per package through uiState. offering and selectedPackage link loading, selection and purchase:
 * onPackageSelected updates the field and the state, and onBillingButtonClick buys whatever is
 * selected. Navigation, purchase and restore requests leave as ViewEvent values emitted on events
 * from viewModelScope.
 */
package unnamed

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.alreno.aruler.R
import com.alreno.aruler.presentation.paywall.PaywallActivity
import com.revenuecat.purchases.Offering
import com.revenuecat.purchases.Package
import com.revenuecat.purchases.models.Period
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale
import kotlin.math.roundToInt
import kotlinx.coroutines.launch

open class TwoSubscriptionsPaywallV1ViewModel(
    val resourceProvider: Application,
    val offeringRepository: OfferingRepository,
    val packageHelper: PackageTextProvider,
    val paywallConfig: PaywallConfig,
    savedState: SavedStateHandle,
) : BaseViewModel(PaywallAnalytics("choose_plan_2_subs", savedState.get<String>("key_launch_source"))) {
    var isRefreshing: Boolean = false
    var isPending: Boolean = false
    /**
     * Null until requestProducts finishes, and stays null if the repository returns none.
     */
    var offering: Offering? = null
    var selectedPackage: Package? = null
    val uiState: StateStream<TwoSubscriptionsPaywallV1State> = stateStreamOf(
        TwoSubscriptionsPaywallV1State(),
    )
    val state: TwoSubscriptionsPaywallV1State
        get() = uiState.value
    val events: EventStream<ViewEvent> = eventStream()
    /**
     * Added in init and removed in onCleared; the same instance is needed for the removal.
     */
    val productListener = Listener(this)

    init {
        ProductListenerRegistry.add(productListener)
        // requestProducts launches its own coroutine, so this outer launch only defers the call.
        viewModelScope.launch { requestProducts() }
    }

    override fun onCleared() {
        ProductListenerRegistry.listeners.remove(productListener)
    }

    override fun onBackPressed() {
        exitScreen(PaywallActivity.PaywallTrigger.SYSTEM_NAVIGATION_BACK)
    }

    fun exitScreen(source: PaywallActivity.PaywallTrigger) {
        viewModelScope.launch { events.emit(ViewEvent.NavigateBack(source)) }
    }

    fun onBillingButtonClick() {
        selectedPackage?.let { clickedPackage ->
            analytics.logBillingClick(clickedPackage.product.id, PackageLabels.typeLabel(clickedPackage))
        }
        // The package is captured before launching, so the event carries the package chosen at
        // click time. With nothing selected, nothing is logged or emitted.
        val buyingPackage = selectedPackage ?: return
        viewModelScope.launch {
            val event: ViewEvent = ViewEvent.PurchaseRequest(
                buyingPackage,
                offeringRepository,
            )
            events.emit(event)
        }
    }

    fun onPackageSelected(productId: String) {
        // An unmatched productId leaves selectedPackage as it was. The state is updated only when
        // both an offering and a selected package exist.
        offering?.availablePackages?.firstOrNull { chosenPackage ->
            chosenPackage.product.id == productId
        }?.let { newPackage ->
            selectedPackage = newPackage
            analytics.logProductEvent("subs_click", productId, PackageLabels.typeLabel(newPackage))
        }
        offering?.let { currentOffering ->
            selectedPackage?.let { currentPackage ->
                uiState.value = state.copy(
                    purchaseButtonTitle = packageHelper.buttonTitle(currentOffering, currentPackage),
                    selectedProductId = productId,
                    productDescription = packageHelper.description(currentPackage),
                )
            }
        }
    }

    fun requestProducts() {
        // The in-progress status is published synchronously, before the offering request starts.
        uiState.value = uiState.value.copy(loadingStatus = LoadState.IN_PROGRESS)
        viewModelScope.launch {
            val loadedOffering = offeringRepository.getOffering("default")
            offering = loadedOffering
            // A String paywall_variant matching an entry's metadataValue selects that entry. An
            // unmatched string gives A plus a non-fatal report, a missing or non-String value
            // gives A, and a null offering keeps the current variant.
            val variant = loadedOffering?.let { current ->
                val variantValue = current.metadata["paywall_variant"] as? String
                if (variantValue != null) {
                    TwoSubscriptionsPaywallV1State.PaywallVariant.entries.firstOrNull {
                        it.metadataValue == variantValue
                    } ?: TwoSubscriptionsPaywallV1State.PaywallVariant.A.also {
                        reportNonFatal(
                            IllegalStateException(
                                "Unknown paywall_variant '$variantValue' in offering ${current.identifier}",
                            ),
                        )
                    }
                } else {
                    TwoSubscriptionsPaywallV1State.PaywallVariant.A
                }
            } ?: state.variant
            // No offering, or any package count other than two, ends in FAILED with the chosen
            // variant.
            val newState = if (loadedOffering != null && loadedOffering.availablePackages.size == 2) {
                val defaultPackage = packageHelper.selectedPackage(loadedOffering)
                val defaultProductId = defaultPackage?.product?.id
                if (defaultProductId != null) {
                    // onPackageSelected writes uiState itself, and state is read only afterwards,
                    // so the copy below keeps that update.
                    onPackageSelected(defaultProductId)
                }
                val currentState = state
                val offerDescription = packageHelper.buttonTitle(loadedOffering, defaultPackage)
                val termsDescription = packageHelper.description(defaultPackage)
                val availablePackages = loadedOffering.availablePackages
                // Prices of the other packages are expressed relative to the cheapest one.
                val cheapestPackage = availablePackages.minBy { PackagePricing.normalizedPrice(it) }
                val products = ArrayList<SubscriptionItem>()
                for (item in availablePackages) {
                    val pricePerReference: Double? = packageHelper.pricePerPeriod(item, cheapestPackage)
                    val productId = item.product.id
                    val priceLabel = PackageLabels.priceLabel(item, 1)
                    // Empty when the package has no free-trial label.
                    val badgeText = packageHelper.freeTrialLabel(item)?.uppercase(Locale.ROOT) ?: ""
                    val periodTitle = packageHelper.periodTitle(item)
                    val referencePrice = packageHelper.pricePerPeriod(item, cheapestPackage)
                    // Requires a reference price and a period unit on the cheapest package.
                    // Example: 2.5 with USD gives "2.50 USD" in an English locale. MONTH picks the
                    // monthly string and any other unit picks the weekly one.
                    val referencePriceText = referencePrice?.let { price ->
                        cheapestPackage.product.period?.unit?.let { unit ->
                            val amount = "${"%.2f".format(Locale.getDefault(), price)} " +
                                item.product.price.currencyCode
                            resourceProvider.getString(
                                if (unit == Period.Unit.MONTH) {
                                    R.string.subscription_price_month
                                } else {
                                    R.string.subscription_price_week
                                },
                                amount,
                            )
                        }
                    }
                    val savingsText = packageHelper.discountLabel(item, cheapestPackage)
                    // amountMicros counts millionths, so 9990000 becomes 9.99.
                    val fullPrice = formatPrice(item, item.product.price.amountMicros / 1E6)
                    val periodType = item.product.period?.let { toPeriodType(it) }
                    // Rounded to whole days; null without an intro period.
                    val trialDays = PackageLabels.introPeriod(item)?.let {
                        PackagePricing.periodDays(it).roundToInt()
                    }
                    val referenceFullPrice = pricePerReference?.let { formatPrice(item, it.toDouble()) }
                    // A reference period is reported only alongside a reference price.
                    val referencePeriodType = if (pricePerReference != null) {
                        cheapestPackage.product.period?.let { toPeriodType(it) }
                    } else {
                        null
                    }
                    products.add(
                        SubscriptionItem(
                            productId,
                            priceLabel,
                            badgeText,
                            periodTitle,
                            referencePriceText,
                            savingsText,
                            fullPrice,
                            periodType,
                            trialDays,
                            referenceFullPrice,
                            referencePeriodType,
                        ),
                    )
                }
                currentState.copy(
                    loadingStatus = LoadState.LOADED,
                    purchaseButtonTitle = offerDescription,
                    selectedProductId = defaultProductId,
                    productDescription = termsDescription,
                    products = products,
                    variant = variant,
                )
            } else {
                state.copy(loadingStatus = LoadState.FAILED, variant = variant)
            }
            uiState.value = newState
        }
    }

    companion object {
        @JvmStatic
        fun formatPrice(pkg: Package, amount: Double): String {
            val currencyCode = pkg.product.price.currencyCode
            val currency = Currency.getInstance(currencyCode)
            return NumberFormat.getCurrencyInstance(Locale.getDefault()).apply {
                this.currency = currency
                minimumFractionDigits = currency.defaultFractionDigits.takeIf { it >= 0 } ?: 0
                maximumFractionDigits = minimumFractionDigits
            }.format(amount)
        }

        @JvmStatic
        fun showLoading(viewModel: TwoSubscriptionsPaywallV1ViewModel) {
            viewModel.uiState.value = viewModel.state.copy(loadingStatus = LoadState.IN_PROGRESS)
            viewModel.viewModelScope.launch { viewModel.events.emit(ViewEvent.RestorePurchases) }
        }

        @JvmStatic
        fun toPeriodType(period: Period): PeriodType? = when {
            period.unit == Period.Unit.WEEK && period.value == 1 -> PeriodType.WEEK
            period.unit == Period.Unit.MONTH && period.value == 1 -> PeriodType.MONTH
            period.unit == Period.Unit.YEAR && period.value == 1 || period.unit == Period.Unit.MONTH && period.value == 12 -> PeriodType.YEAR
            else -> null
        }
    }

    abstract class ViewEvent {
        class NavigateBack(val navigationSource: PaywallActivity.PaywallTrigger) : ViewEvent()
        class PurchaseRequest(val packageToBuy: Package, val repository: OfferingRepository) : ViewEvent()
        /**
         * Any two RestorePurchases references compare equal and share a constant hash.
         */
        object RestorePurchases : ViewEvent() {
            override fun equals(other: Any?): Boolean {
                return this === other || other is RestorePurchases
            }

            override fun hashCode(): Int {
                return -1765615996
            }

            override fun toString(): String {
                return "RestorePurchases"
            }
        }
    }
}
