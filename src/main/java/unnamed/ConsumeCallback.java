/*
 * Links a Play Billing consume request to a follow-up Runnable.
 */
package unnamed;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;

/** Runs its task once the store has consumed the purchase. */
public final class ConsumeCallback implements ConsumeResponseListener {
    public final Runnable task;

    public ConsumeCallback(Runnable task) {
        this.task = task;
    }

    @Override
    public void onConsumeResponse(BillingResult result, String purchaseToken) {
        // Any response code other than OK, such as an error or a cancelled request, drops the
        // task; the purchase token is not read.
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) task.run();
    }
}
