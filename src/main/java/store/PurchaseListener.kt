/*
 * Connects an XML paywall to RevenueCat through an offering repository. Offerings are fetched by
 * identifier in a suspend call. A started purchase reports its outcome back to the paywall as a
 * success or failure result. The two callback classes resume a suspended coroutine with the
 * looked-up offering, or with null when loading fails.
 */
package store

import android.app.Activity
import android.widget.Toast
import billing.PurchaseResult
import com.alreno.aruler.R
import com.alreno.aruler.subscription.SubscriptionActivity
import com.revenuecat.purchases.Offering
import com.revenuecat.purchases.Offerings
import com.revenuecat.purchases.Package
import com.revenuecat.purchases.PurchaseParams
import com.revenuecat.purchases.PurchasesError
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import unnamed.OfferingRepository

/** RevenueCat for an XML paywall: loads offerings and reports each purchase to the paywall. */
class PurchaseListener(private val paywall: SubscriptionActivity, private val source: String?) {
    private val repository = OfferingRepository()

    suspend fun fetchOffering(identifier: String): Offering? = repository.getOffering(identifier)

    /** Answers no offering when the offerings can't be loaded. */
    class ErrorCallback(private val continuation: Continuation<Offering?>) : (PurchasesError) -> Unit {
        override fun invoke(error: PurchasesError) = continuation.resume(null)
    }

    /** Answers the offering of that identifier, or none. */
    class SuccessCallback(private val continuation: Continuation<Offering?>, private val identifier: String) : (Offerings) -> Unit {
        /**
         * Indexing Offerings by identifier yields null when no offering has that identifier, so
         * the caller cannot tell a missing offering from a load error.
         */
        override fun invoke(offerings: Offerings) = continuation.resume(offerings[identifier])
    }

    fun startPurchase(activity: Activity, pkg: Package) {
        // The lambda that shows the error toast reports a failed result to the paywall; the
        // trailing lambda reports success.
        repository.purchase(PurchaseParams.Builder(activity, pkg).build(), {
            Toast.makeText(activity, R.string.error_common, Toast.LENGTH_SHORT).show()
            paywall.onPurchaseResult(PurchaseResult(false))
        }) { paywall.onPurchaseResult(PurchaseResult(true)) }
    }
}
