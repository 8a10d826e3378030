/*
 * Checks whether the store offers the promotional product as a yearly, auto-renewing subscription,
 * and if it does, pairs that price with the regular yearly price from the default offering.
 * loadYearlyPrice picks the product ID by AR support and waits, inside a coroutine, for the
 * product query's callback. It then checks the base plan's full-price phase and only after that
 * calls loadOfferingPrice. Configuration problems go to ErrorReporter at most once per instance,
 * through the shared errorReported flag.
 */
package unnamed

import android.content.Context
import com.revenuecat.purchases.models.Period
import com.revenuecat.purchases.models.Price
import com.revenuecat.purchases.models.RecurrenceMode
import com.revenuecat.purchases.models.StoreProduct
import dagger.hilt.android.qualifiers.ApplicationContext
import java.lang.ref.WeakReference
import javax.inject.Inject
import kotlinx.coroutines.suspendCancellableCoroutine

class BlackFridayPriceResolver @Inject constructor(
    @ApplicationContext val context: Context,
    val purchases: PurchasesApi,
    val configuration: OfferingsProvider,
) {
    /**
     * Shared by both failure branches, so a resolver reports at most one configuration error
     * however often it is asked.
     */
    var errorReported: Boolean = false

    /**
     * Returns OfferResult.NotLoaded when the fetch gives no list, Unavailable when the product or
     * a valid base plan is missing, and otherwise Available.
     */
    suspend fun loadYearlyPrice(): Any? {
        val autoRenewing = isArSupported(context)
        val productID =
            if (autoRenewing) "com.alreno.aruler.default:black-friday" else "com.alreno.aruler.default:ruler-black-friday-nonar"
        val productIDs = listOf(productID)
        // Suspends until the query resumes the continuation, which it holds only through a
        // WeakReference.
        val products: List<StoreProduct>? = suspendCancellableCoroutine { continuation ->
            purchases.fetchProducts(ProductQuery(productIDs, WeakReference(continuation)))
        }
        val level = AppLogger.minLevel;
        // The option IDs are joined only when INFO logging is on, so the mapping is skipped
        // otherwise.
        if (level <= AppLogger.Level.INFO && AppLogger.enabled) {
            val r =
                products?.map { it ->
                    val options =
                        it.subscriptionOptions?.joinToString { option -> option.id }
                    "${it.id} $options"
                }
            AppLogger.log(AppLogger.Level.INFO, "message" to "Store returned: $r", "tag" to "BlackFriday")
        }
        // A null list means nothing came back at all, which differs from a list that lacks the
        // product; that case gives Unavailable below.
        if (products == null) {
            return OfferResult.NotLoaded
        }
        val priceProduct = products.firstOrNull { it.id == productID }
        val basePlan = priceProduct?.subscriptionOptions?.basePlan
        if (priceProduct == null || basePlan == null) {
            val message = "The store has no base plan $productID"
            if (!errorReported) {
                errorReported = true
                ErrorReporter.report(IllegalStateException(message))
            }
            return OfferResult.Unavailable
        }
        val pricingPhase = basePlan.fullPricePhase
        val duration: Int? =
            if (pricingPhase != null) {
                toMonths(pricingPhase.billingPeriod)
            } else null
        // For example, a 1-year period gives 1 * 12 = 12 and passes if it recurs without end, a
        // 12-month period also passes, and a 6-month period gives 6 and is rejected.
        val isAutoRenewingYear =
            (pricingPhase != null && duration != null && duration == 12 && pricingPhase.recurrenceMode == RecurrenceMode.INFINITE_RECURRING)

        if (!isAutoRenewingYear) {
            val message = "Base plan ${priceProduct.id} is not an auto-renewing yearly one"
            if (!errorReported) {
                errorReported = true
                ErrorReporter.report(IllegalStateException(message))
            }
            return OfferResult.Unavailable
        }
        // pricingPhase is always non-null here because isAutoRenewingYear required it, so the
        // elvis branch is never taken.
        val phase = (pricingPhase ?: return OfferResult.Unavailable).price
        // The regular price may be null, and the result is still Available with only the
        // promotional phase price.
        val price = loadOfferingPrice()
        return OfferResult.Available(BlackFridayDeal(priceProduct, basePlan, phase, price))
    }

    suspend fun loadOfferingPrice(): Price? {
        val offering = purchases.getOffering("default")
        // Takes the first package whose period is 12 months; products with no period, or with week
        // or day units, map to null and are skipped.
        val product =
            offering?.availablePackages?.map { it.product }
                ?.firstOrNull { it.period?.let { period -> toMonths(period) } == 12 }
        if (product == null) {
            if (AppLogger.minLevel <= AppLogger.Level.WARN && AppLogger.enabled) {
                AppLogger.log(
                    AppLogger.Level.WARN,
                    "message" to "No yearly plan in the main offering ${offering?.identifier}",
                    "tag" to "BlackFriday"
                )
            }
        }
        val pr = product ?: return null
        val options = pr.subscriptionOptions
        // Uses the base plan's full-price phase and falls back to the product's own price when
        // there are no subscription options or no base plan.
        return options?.basePlan?.fullPricePhase?.price ?: pr.price
    }

    companion object {
        /**
         * Only year and month units convert, for example 2 years gives 24 and 3 months gives 3;
         * any other unit gives null.
         */
        fun toMonths(period: Period): Int? {
            return when (period.unit) {
                Period.Unit.YEAR -> period.value * 12
                Period.Unit.MONTH -> period.value
                else -> null
            }
        }
    }
}
