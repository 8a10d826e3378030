/*
 * Holds the paywall's plan data class and period enum, plus extension functions on RevenueCat
 * Package and Period. The extensions turn a period into an approximate day count, read the price
 * in micros, find the free-trial billing period and format the price split over a number of
 * payments. PackageLabels and PackagePricing only forward to these extensions.
 */
package unnamed

import com.revenuecat.purchases.Package
import com.revenuecat.purchases.models.Period
import java.text.NumberFormat
import java.util.Currency

/** A plan as the paywall lists it. */
data class SubscriptionItem(
    val productId: String,
    val priceLabel: String,
    val badgeText: String,
    val periodTitle: String?,
    val referencePriceText: String?,
    val savingsText: String?,
    val fullPrice: String,
    val periodType: PeriodType?,
    val trialDays: Int?,
    val referenceFullPrice: String?,
    val referencePeriodType: PeriodType?,
)

enum class PeriodType { WEEK, MONTH, YEAR }

/**
 * Months and years use average lengths. Example: P3M gives 3 × 30.44 = 91.32 days and P1Y gives
 * 365.25. UNKNOWN counts as 0.
 */
fun Period.lengthInDays(): Float = when (unit) {
    Period.Unit.DAY -> value.toFloat()
    Period.Unit.WEEK -> value * 7f
    Period.Unit.MONTH -> value * 30.44f
    Period.Unit.YEAR -> value * 365.25f
    Period.Unit.UNKNOWN -> 0f
}

/**
 * A product without a period gives 0.
 */
fun Package.periodLength(): Float = product.period?.lengthInDays() ?: 0f

fun Package.priceMicros(): Long = product.price.amountMicros

/**
 * Null when the product has no subscription options, no free trial, or no free phase.
 */
fun Package.freeTrialPeriod(): Period? = product.subscriptionOptions?.freeTrial?.freePhase?.billingPeriod

/** The price split over [parts] payments, in the product's currency. */
fun Package.formattedPrice(parts: Int): String {
    // One part uses the store's own formatted string. Otherwise the price is divided in micros and
    // formatted with the default locale's currency format and the product's currency code.
    // Example: 12000000 micros over 12 parts gives 1.0.
    if (parts == 1) return product.price.formatted
    return NumberFormat.getCurrencyInstance().apply { currency = Currency.getInstance(product.price.currencyCode) }
        .format(priceMicros() / 1e6 / parts)
}

object PackageLabels {
    /**
     * The period as an ISO 8601 string such as "P1M", or null without a period.
     */
    fun typeLabel(pkg: Package): String? = pkg.product.period?.iso8601

    fun priceLabel(pkg: Package, parts: Int): String = pkg.formattedPrice(parts)

    fun introPeriod(pkg: Package): Period? = pkg.freeTrialPeriod()
}

object PackagePricing {
    /** The price in currency units (4990000 micros → 4.99). */
    fun normalizedPrice(pkg: Package): Double = pkg.priceMicros() / 1e6

    fun periodDays(period: Period): Float = period.lengthInDays()
}
