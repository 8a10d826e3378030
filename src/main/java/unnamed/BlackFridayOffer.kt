package unnamed

import com.revenuecat.purchases.models.Price
import com.revenuecat.purchases.models.StoreProduct
import com.revenuecat.purchases.models.SubscriptionOption
import java.time.Duration
import java.time.Instant

object BlackFridayOffer {
    const val TITLE = "Black Friday"
}

object BlackFridayCountdown {
    /** The end of the campaign. */
    var campaignEnd: Instant = Instant.parse("2026-12-01T00:00:00Z")

    /** Null once the end has passed. */
    fun getCountdownDuration(end: Instant): Duration? = Duration.between(Instant.now(), end).takeIf { !it.isNegative }
}

/** Remaining campaign time. */
data class Countdown(val days: Long, val hours: Int, val minutes: Int, val seconds: Int)

/** The loaded offer: its product and the discount against the usual yearly price. */
class PurchaseState(val product: StoreProduct, val discount: Int?)

class PaywallProduct(val product: StoreProduct, val option: SubscriptionOption)

/** price: the offer's yearly price; fullPrice: the usual yearly price of the main offering. */
class BlackFridayDeal(val product: StoreProduct, val basePlan: SubscriptionOption, val price: Price?, val fullPrice: Price?)

sealed interface OfferResult {
    data object NotLoaded : OfferResult
    data object Unavailable : OfferResult
    class Available(val deal: BlackFridayDeal) : OfferResult
}

sealed interface PaywallPurchaseResult {
    data object Success : PaywallPurchaseResult
    class Error(val isUserCancelled: Boolean) : PaywallPurchaseResult
    class PurchaseRestored(val restorableProducts: List<String>) : PaywallPurchaseResult
    data object SyncFailed : PaywallPurchaseResult
}

object PaywallFlags {
    @JvmField var isExitHandled = false
}

class PremiumStatus(val isPremium: Boolean)

fun interface PremiumStatusListener {
    fun onPremiumStatus(premiumStatus: PremiumStatus)
}

/** Screens that follow the premium status; a purchase tells them. */
object PremiumRegistry {
    val listeners = mutableListOf<PremiumStatusListener>()

    fun register(listener: PremiumStatusListener) {
        listeners.add(listener)
    }

    fun notify(premiumStatus: PremiumStatus) = listeners.toList().forEach { it.onPremiumStatus(premiumStatus) }
}
