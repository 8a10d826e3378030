/*
 * Links coroutine callers to RevenueCat's product and offering lookups, and checks whether
 * ARCore's services app is installed. ProductQuery carries the product ids and serves as the
 * store's callback, resuming a weakly held continuation with either the products or null.
 * PurchasesApi hands such a query to the shared Purchases instance and leaves offerings to the
 * injected repository.
 */
package unnamed

import android.content.Context
import com.revenuecat.purchases.Offering
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesError
import com.revenuecat.purchases.interfaces.GetStoreProductsCallback
import com.revenuecat.purchases.models.StoreProduct
import java.lang.ref.WeakReference
import javax.inject.Inject
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

/** A product query that resumes its caller with the products, or null when the store fails. */
class ProductQuery(
    val productIds: List<String>,
    private val continuation: WeakReference<CancellableContinuation<List<StoreProduct>?>>
) : GetStoreProductsCallback {
    override fun onReceived(storeProducts: List<StoreProduct>) {
        // The weak reference skips a caller that has already been collected, and isActive keeps a
        // cancelled or already resumed continuation from being resumed again.
        continuation.get()?.takeIf { it.isActive }?.resume(storeProducts)
    }

    override fun onError(error: PurchasesError) {
        // A store error resumes with null instead of throwing, so callers see failure as a null
        // list.
        continuation.get()?.takeIf { it.isActive }?.resume(null)
    }
}

/** RevenueCat products and offerings. */
class PurchasesApi @Inject constructor(private val offerings: OfferingRepository) {
    fun fetchProducts(query: ProductQuery) = Purchases.sharedInstance.getProducts(query.productIds, query)

    suspend fun getOffering(identifier: String): Offering? = offerings.getOffering(identifier)
}

class OfferingsProvider @Inject constructor()

/** ARCore runs where its services app is installed. */
fun isArSupported(context: Context): Boolean =
    try {
        /**
         * getPackageInfo throws when the package is not installed; any exception counts as
         * unsupported.
         */
        context.packageManager.getPackageInfo("com.google.ar.core", 0)
        true
    } catch (e: Exception) {
        false
    }
