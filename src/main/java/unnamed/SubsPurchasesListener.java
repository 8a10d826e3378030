/*
 * A billing callback for the subscription query that adds the purchases found to the shared
 * PurchaseQuery, marks subscriptions as queried, and then asks the query to check completion.
 */
package unnamed;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;

import java.util.List;

/** Collects the subscriptions that the query found. */
public final class SubsPurchasesListener implements PurchasesResponseListener {
    public final PurchaseQuery query;

    public SubsPurchasesListener(PurchaseQuery query) {
        this.query = query;
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchases) {
        query.subsPurchases.addAll(purchases);
        // The flag is set before checkCompletion, so the check sees this query as answered.
        query.subsQueried = true;
        query.checkCompletion();
    }
}
