// Stand-in for RevenueCat's store product models (a billing service, not usable here): what the
// paywall reads of a product, its period, price and trial.
package com.revenuecat.purchases.models

class StoreProduct(val id: String, val period: Period?, val price: Price, val subscriptionOptions: SubscriptionOptions?)

class Price(val formatted: String, val amountMicros: Long, val currencyCode: String)

class Period(val value: Int, val unit: Unit, val iso8601: String) {
    enum class Unit { DAY, WEEK, MONTH, YEAR, UNKNOWN }

    companion object {
        /** "P1M" → 1 MONTH; one unit only. */
        fun parse(iso8601: String): Period {
            val unit = when (iso8601.last()) {
                'D' -> Unit.DAY
                'W' -> Unit.WEEK
                'M' -> Unit.MONTH
                'Y' -> Unit.YEAR
                else -> Unit.UNKNOWN
            }
            return Period(iso8601.substring(1, iso8601.length - 1).toInt(), unit, iso8601)
        }
    }
}

/** defaultOffer: the option bought by default (the trial if there is one, else the base plan). */
class SubscriptionOptions(val freeTrial: SubscriptionOption?, val defaultOffer: SubscriptionOption?, val basePlan: SubscriptionOption? = defaultOffer) :
    List<SubscriptionOption> by listOfNotNull(freeTrial, defaultOffer)

/** id: the base plan id; productId: "product:basePlan". */
class SubscriptionOption(val freePhase: PricingPhase?, val id: String = "", val productId: String = "", val fullPricePhase: PricingPhase? = null)

class PricingPhase(val billingPeriod: Period, val price: Price? = null, val recurrenceMode: RecurrenceMode = RecurrenceMode.INFINITE_RECURRING)

enum class RecurrenceMode { INFINITE_RECURRING, FINITE_RECURRING, NON_RECURRING }

class StoreTransaction(val productIds: List<String>)
