package unnamed;

import com.android.billingclient.api.Purchase;

import java.util.Collections;
import java.util.List;

/**
 * Runs one of several deferred actions, chosen by kind. The payload type depends on kind: 0 a
 * Purchase, 1 a PendingAction. Its other kinds were ironSource's rewarded loader and Facebook's user
 * data store merged into this class, not this app's.
 */
public final class DispatchRunnable10 implements Runnable {
	public final int kind;
	public final Object payload;

	public DispatchRunnable10(Object payload, int kind) {
		this.kind = kind;
		this.payload = payload;
	}

	/**
	 * The manager is not kept; only the purchase is queued, as kind 0.
	 */
	public DispatchRunnable10(BillingManager manager, Purchase purchase) {
		this.kind = 0;
		this.payload = purchase;
	}

   @Override
   public final void run()
   {
      switch (this.kind) {
         case 0:
            List purchases = Collections.singletonList((Purchase)this.payload);
            BillingFlags.purchasesChecked = true;
            BuildFlags.setNewBillingPurchases(purchases, true);
            break;
         case 1:
            ((PendingAction)this.payload).run();
            break;
      }
   }
}
