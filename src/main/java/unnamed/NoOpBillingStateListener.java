/*
 * Lets a Billing connection start with no reaction to setup results or disconnects, so nothing is
 * queried or retried afterward.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;

/** Connection listener that ignores all callbacks. */
public final class NoOpBillingStateListener implements BillingClientStateListener {
    @Override public void onBillingSetupFinished(@NonNull BillingResult result) {}
    @Override public void onBillingServiceDisconnected() {}
}
