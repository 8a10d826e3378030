// Stand-in for RevenueCat's Purchases SDK (a billing service, not usable here). Its offering "default"
// and the "offering.*" ones hold the Play Billing stand-in's subscriptions that store.properties names,
// at that list's prices.
// A purchase ends unpaid ("store unavailable") and a restore finds nothing, unless a test gave the
// Play Billing stand-in an owned purchase (BillingClient.setOwnedPurchasesForTest); then that product
// counts as bought.
package com.revenuecat.purchases

import android.os.Handler
import android.os.Looper
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.QueryPurchasesParams
import com.revenuecat.purchases.interfaces.GetStoreProductsCallback
import com.revenuecat.purchases.interfaces.ReceiveCustomerInfoCallback
import com.revenuecat.purchases.models.Period
import com.revenuecat.purchases.models.Price
import com.revenuecat.purchases.models.PricingPhase
import com.revenuecat.purchases.models.StoreProduct
import com.revenuecat.purchases.models.StoreTransaction
import com.revenuecat.purchases.models.SubscriptionOption
import com.revenuecat.purchases.models.SubscriptionOptions
import java.util.Properties
import org.json.JSONArray

class Purchases private constructor() {
    private val main = Handler(Looper.getMainLooper())

    /** The subscriptions of the product list, each named "productId:basePlanId" as the store names its plans. */
    internal fun loadProducts(): List<StoreProduct> {
        val products = JSONArray(BillingClient::class.java.getResourceAsStream("products.json")!!.reader().use { it.readText() })
        return (0 until products.length()).map { products.getJSONObject(it) }.filter { it.has("basePlanId") }.map { product ->
            val id = product.getString("productId") + ":" + product.getString("basePlanId")
            val phase = product.getJSONArray("subscriptionOfferDetails").getJSONObject(0).getJSONArray("pricingPhases").getJSONObject(0)
            val price = Price(phase.getString("formattedPrice"), phase.getLong("priceAmountMicros"), phase.getString("priceCurrencyCode"))
            val period = Period.parse(phase.getString("billingPeriod"))
            val basePlan = SubscriptionOption(null, product.getString("basePlanId"), id, PricingPhase(period, price))
            StoreProduct(id, period, price, SubscriptionOptions(null, basePlan))
        }
    }

    fun getProducts(productIds: List<String>, callback: GetStoreProductsCallback) {
        val products = loadProducts().filter { it.id in productIds }
        post { callback.onReceived(products) }
    }

    internal fun loadOfferings(): Offerings {
        val settings = Properties().apply {
            Purchases::class.java.getResourceAsStream("store.properties")!!.use { load(it) }
        }
        val products = JSONArray(BillingClient::class.java.getResourceAsStream("products.json")!!.reader().use { it.readText() })
        val details = (0 until products.length()).map { products.getJSONObject(it) }
        // A subscription is priced by its first pricing phase, a one-time product by its offer (no period).
        fun packages(ids: String) = ids.split(",").map { id ->
            val product = details.first { it.getString("productId") == id }
            val oneTime = product.optJSONObject("oneTimePurchaseOfferDetails")
            val phase = oneTime ?: product.getJSONArray("subscriptionOfferDetails").getJSONObject(0)
                .getJSONArray("pricingPhases").getJSONObject(0)
            val price = Price(phase.getString("formattedPrice"), phase.getLong("priceAmountMicros"), phase.getString("priceCurrencyCode"))
            val period = if (oneTime != null) null else Period.parse(phase.getString("billingPeriod"))
            // A subscription without a trial: its base plan is the default option.
            val options = period?.let {
                val basePlan = product.optString("basePlanId", id)
                SubscriptionOptions(null, SubscriptionOption(null, basePlan, id, PricingPhase(period, price)))
            }
            Package(id, StoreProduct(id, period, price, options))
        }
        val metadata = settings.stringPropertyNames().filter { it.startsWith("metadata.") }
            .associate { it.removePrefix("metadata.") to settings.getProperty(it) as Any }
        // This offering is always current here, while RevenueCat takes the current offering from
        // its dashboard.
        val offering = Offering("default", "default", metadata, packages(settings.getProperty("packages")))
        val others = settings.stringPropertyNames().filter { it.startsWith("offering.") }.map {
            Offering(it.removePrefix("offering."), it.removePrefix("offering."), emptyMap(), packages(settings.getProperty(it)))
        }
        return Offerings(offering, (others + offering).associateBy { it.identifier })
    }

    /** The products the Play Billing stand-in reports as owned (subscriptions and one-time products). */
    internal fun ownedProducts(result: (Set<String>) -> Unit) {
        // The Play Billing stand-in needs no context.
        val client = BillingClient.newBuilder(null).build()
        client.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                val subs = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build()
                val inApp = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build()
                client.queryPurchasesAsync(subs) { _, subscriptions ->
                    client.queryPurchasesAsync(inApp) { _, oneTime ->
                        client.endConnection()
                        result((subscriptions + oneTime).flatMap { it.products }.toSet())
                    }
                }
            }

            override fun onBillingServiceDisconnected() {}
        })
    }

    internal fun post(block: () -> Unit) {
        main.post(block)
    }

    fun restorePurchases(callback: ReceiveCustomerInfoCallback) {
        ownedProducts { callback.onReceived(CustomerInfo(it)) }
    }

    companion object {
        /**
         * Ready without Purchases.configure here, while RevenueCat's sharedInstance throws until
         * configure has run.
         */
        @JvmStatic
        val sharedInstance = Purchases()
    }
}

/**
 * The offerings are read at once from bundled files and onError is never called, while RevenueCat
 * fetches them from its servers.
 */
fun Purchases.getOfferingsWith(onError: (PurchasesError) -> Unit = {}, onSuccess: (Offerings) -> Unit) {
    val offerings = loadOfferings()
    post { onSuccess(offerings) }
}

fun Purchases.purchaseWith(
    purchaseParams: PurchaseParams,
    onError: (error: PurchasesError, userCancelled: Boolean) -> Unit,
    onSuccess: (purchase: StoreTransaction?, customerInfo: CustomerInfo) -> Unit,
) {
    val productId = purchaseParams.productId
    ownedProducts { owned ->
        // A base plan "product:plan" is owned with its product.
        if (productId.substringBefore(":") in owned) onSuccess(StoreTransaction(listOf(productId)), CustomerInfo(owned))
        else onError(PurchasesError(PurchasesErrorCode.StoreProblemError, "The store is not available."), false)
    }
}

class Offerings(val current: Offering?, val all: Map<String, Offering>) {
    operator fun get(identifier: String): Offering? = all[identifier]
}

class Offering(
    val identifier: String,
    val serverDescription: String,
    val metadata: Map<String, Any>,
    val availablePackages: List<Package>,
) {
    /**
     * Chosen by the product's billing period here, while RevenueCat picks the package whose type
     * is monthly or annual.
     */
    val monthly: Package? get() = availablePackages.firstOrNull { it.product.period?.iso8601 == "P1M" }
    val annual: Package? get() = availablePackages.firstOrNull { it.product.period?.iso8601 == "P1Y" }
}

class Package(val identifier: String, val product: StoreProduct)

class PurchaseParams private constructor(val productId: String) {
    class Builder(private val activity: android.app.Activity, private val productId: String) {
        constructor(activity: android.app.Activity, packageToPurchase: Package) : this(activity, packageToPurchase.product.id)
        constructor(activity: android.app.Activity, subscriptionOption: SubscriptionOption) : this(activity, subscriptionOption.productId)

        fun build() = PurchaseParams(productId)
    }
}

/**
 * Holds every owned product id, one-time products included, while RevenueCat's activeSubscriptions
 * lists only active subscriptions.
 */
class CustomerInfo(val activeSubscriptions: Set<String>)

enum class PurchasesErrorCode(val description: String) {
    PurchaseCancelledError("Purchase was cancelled."),
    StoreProblemError("There was a problem with the store."),
}

class PurchasesError(val code: PurchasesErrorCode, val underlyingErrorMessage: String? = null) {
    val message: String get() = code.description
}
