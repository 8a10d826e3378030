package unnamed;

import com.android.billingclient.api.Purchase;

import java.util.Collections;

/** Applies a purchase of another product once it is acknowledged. */
public final class AcknowledgedHandler implements Runnable {
    public final Purchase purchase;

    public AcknowledgedHandler(BillingManager billingManager, Purchase purchase) {
        this.purchase = purchase;
    }

    @Override
    public void run() {
        BuildFlags.setNewBillingPurchases(Collections.singletonList(purchase), true);
    }
}
