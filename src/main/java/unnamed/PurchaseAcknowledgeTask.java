/*
 * Runnable that marks a purchase as processed and then hands this one purchase to the billing
 * flags as a single-element list. The billing manager argument is not kept.
 */
package unnamed;

import com.android.billingclient.api.Purchase;

import java.util.Collections;
import java.util.List;

public final class PurchaseAcknowledgeTask implements Runnable {

    public final Purchase purchase;

    public PurchaseAcknowledgeTask(BillingManager billingManager, Purchase purchase) {

        this.purchase = purchase;
    }

    @Override
    public final void run() {

        List list = Collections.singletonList(purchase);
        BuildFlags.purchaseProcessed = true;
        BuildFlags.setNewBillingPurchases(list, true);
    }
}
