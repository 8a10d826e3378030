/*
 * Collects one billing connection's purchase query: subscription, in-app and pending purchases in
 * separate lists, plus a flag for each of the two queries once it has answered, so that a
 * subclass's checkCompletion can tell when both are in.
 */
package unnamed;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.Purchase;

import java.util.ArrayList;

/** One connection's purchase query: the two answers it waits for, then checkCompletion. */
public abstract class PurchaseQuery implements BillingClientStateListener {
    public final ArrayList<Purchase> subsPurchases  = new ArrayList<>();
    public final ArrayList<Purchase> inAppPurchases = new ArrayList<>();
    public final ArrayList<Purchase> pendingPurchases = new ArrayList<>();
    public boolean subsQueried  = false;
    public boolean inAppQueried = false;

    public abstract void checkCompletion();
}
