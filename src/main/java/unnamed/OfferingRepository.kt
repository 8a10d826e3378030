/*
 * Wraps the shared RevenueCat Purchases instance for loading offerings, buying and restoring.
 * getOffering suspends until the offerings callback answers, and a load error resumes it with
 * null. A purchase tells every registered product listener of the outcome before the caller's own
 * callback runs. A restore answers true only when an active subscription is found, and any restore
 * error also answers false. Both the purchase and restore success paths go through applyPremium,
 * which turns the BuildFlags premium flag on, with isNew true after a purchase and false after a
 * restore.
 */
package unnamed

import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.Offering
import com.revenuecat.purchases.PurchaseParams
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesError
import com.revenuecat.purchases.getOfferingsWith
import com.revenuecat.purchases.interfaces.ReceiveCustomerInfoCallback
import com.revenuecat.purchases.purchaseWith
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/** RevenueCat offerings, purchases and restores; an active subscription turns premium on. */
@Singleton
class OfferingRepository @Inject constructor() {
    /** Null when the offerings can't be loaded or hold no such offering. */
    suspend fun getOffering(identifier: String): Offering? = suspendCancellableCoroutine { continuation ->
        Purchases.sharedInstance.getOfferingsWith({ continuation.resume(null) }) { continuation.resume(it[identifier]) }
    }

    /** The outcome also goes to every product listener. */
    fun purchase(params: PurchaseParams, onError: (PurchasesError) -> Unit, onSuccess: (CustomerInfo) -> Unit) {
        // On success, applyPremium runs before the listeners are told, so they already see premium
        // on. Each path loops over a toList copy of the listeners, so a listener that registers or
        // unregisters during the loop does not change who is told in this round.
        Purchases.sharedInstance.purchaseWith(
            params,
            onError = { error, userCancelled ->
                ProductListenerRegistry.listeners.toList().forEach { it.onPurchaseFailed(error, userCancelled) }
                onError(error)
            },
            onSuccess = { _, customerInfo ->
                applyPremium(customerInfo, isNew = true)
                ProductListenerRegistry.listeners.toList().forEach { it.onPurchased() }
                onSuccess(customerInfo)
            },
        )
    }

    /** Answers whether an active subscription was found. */
    fun restore(onResult: (Boolean) -> Unit) {
        // An error answers false, the same as a restore that finds no active subscription, so the
        // caller cannot tell the two apart.
        Purchases.sharedInstance.restorePurchases(object : ReceiveCustomerInfoCallback {
            override fun onReceived(customerInfo: CustomerInfo) = onResult(applyPremium(customerInfo, isNew = false))
            override fun onError(error: PurchasesError) = onResult(false)
        })
    }

    /**
     * Active means at least one entry in activeSubscriptions. The flag is only ever set here,
     * never cleared: a customer with no active subscription leaves it as it was and just gets
     * false.
     */
    private fun applyPremium(customerInfo: CustomerInfo, isNew: Boolean): Boolean {
        val active = customerInfo.activeSubscriptions.isNotEmpty()
        if (active) BuildFlags.setPremium(isNew)
        return active
    }
}
