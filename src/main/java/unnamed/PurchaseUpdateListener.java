/*
 * Receives purchase updates from the Play Billing client and routes each purchase by its product
 * ids. Plans are passed to BillingManager with a label naming the plan, a recent one-time product
 * is consumed, and any other purchase is acknowledged. Only a successful result with a non-null
 * list is processed; any other result is ignored here.
 */
package unnamed;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.Iterator;
import java.util.List;

public final class PurchaseUpdateListener implements PurchasesUpdatedListener {
    public final BillingManager billingManager;

    public PurchaseUpdateListener(BillingManager billingManager) {
        this.billingManager = billingManager;
    }

    @Override
    public final void onPurchasesUpdated(BillingResult billingResult, List list) {
        // Response code 0 is BillingResponseCode.OK; any other code, or a null list, makes the
        // callback do nothing.
        if (billingResult.getResponseCode() == 0 && list != null) {
            Iterator it = list.iterator();
            while (it.hasNext()) {
                Purchase purchase = (Purchase) it.next();
                List products = purchase.getProducts();
                BillingManager billingManager = this.billingManager;
                // The checks run in this order and the first match wins, so a purchase listing
                // both a monthly and a yearly id is labelled as monthly.
                if (BillingManager.containsIgnoreCase("aruler1month", products)) {
                    billingManager.onPurchaseCompleted(purchase, "month_real_purchase");
                } else if (BillingManager.containsIgnoreCase("aruler1year", purchase.getProducts()) || BillingManager.containsIgnoreCase("aruleradfree1year", purchase.getProducts())) {
                    billingManager.onPurchaseCompleted(purchase, "year_real_purchase");
                } else if (BillingManager.containsIgnoreCase("arulerpro", purchase.getProducts())) {
                    billingManager.onPurchaseCompleted(purchase, "pro_real_purchase");
                } else if (purchase.getProducts().contains("com.alreno.aruler.onetime")) {
                    // An older one-time purchase is neither consumed nor acknowledged here.
                    if (BillingManager.isRecentOneTimePurchase(purchase)) {
                        PurchaseAcknowledgeTask purchaseAcknowledgeTask = new PurchaseAcknowledgeTask(billingManager, purchase);
                        ConsumeParams.Builder newBuilder = ConsumeParams.newBuilder();
                        newBuilder.setPurchaseToken(purchase.getPurchaseToken());
                        // Consumption is asynchronous; the acknowledge task reaches the client's
                        // reply only through ConsumeCallback.
                        billingManager.billingClient.consumeAsync(newBuilder.build(), new ConsumeCallback(purchaseAcknowledgeTask));
                    }
                } else {
                    billingManager.acknowledgeThen(purchase, new AcknowledgedHandler(billingManager, purchase));
                }
            }
        }
    }
}
