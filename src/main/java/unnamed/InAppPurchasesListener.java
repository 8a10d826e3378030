/*
 * Records the answer to the one-time product query on the shared PurchaseQuery. It then asks that
 * query to check whether it is complete.
 */
package unnamed;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;

import java.util.List;

/** Collects the one-time products that the query found. */
public final class InAppPurchasesListener implements PurchasesResponseListener {
    public final PurchaseQuery query;

    public InAppPurchasesListener(PurchaseQuery query) {
        this.query = query;
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchases) {
        query.inAppPurchases.addAll(purchases);
        // The flag must be set before checkCompletion, because that call reads the query's state.
        query.inAppQueried = true;
        query.checkCompletion();
    }
}
