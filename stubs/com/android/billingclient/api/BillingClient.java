// Stand-in for Google Play Billing (not usable here): connects, always unpaid.
package com.android.billingclient.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BillingClient {
    public @interface BillingResponseCode {
        int OK = 0, USER_CANCELED = 1, SERVICE_UNAVAILABLE = 2, BILLING_UNAVAILABLE = 3,
            ITEM_UNAVAILABLE = 4, DEVELOPER_ERROR = 5, ERROR = 6, ITEM_ALREADY_OWNED = 7;
    }

    public @interface ProductType {
        String INAPP = "inapp", SUBS = "subs";
    }

    /** Owned purchases per product type; empty unless set by a test. */
    private static final Map<String, List<Purchase>> owned = new ConcurrentHashMap<>();

    /** Tests only: the purchases the store reports as owned for {@code productType}. */
    public static void setOwnedPurchasesForTest(String productType, List<Purchase> purchases) {
        owned.put(productType, purchases == null ? Collections.emptyList() : new ArrayList<>(purchases));
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean ended;

    private BillingClient() {}

    public static Builder newBuilder(Context context) { return new Builder(); }

    /**
     * Setup always succeeds here without any service, unlike Play Billing, which can fail or
     * disconnect.
     */
    public void startConnection(BillingClientStateListener listener) {
        ended = false;
        deliver(() -> listener.onBillingSetupFinished(ok()));
    }

    public void endConnection() {
        ended = true;
        main.removeCallbacksAndMessages(null);
    }

    /**
     * The answer is OK with the test-set list, or an empty one for an unset type, not anything
     * from the Play Store.
     */
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        List<Purchase> list = owned.getOrDefault(params.productType, Collections.emptyList());
        deliver(() -> listener.onQueryPurchasesResponse(ok(), new ArrayList<>(list)));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        for (List<Purchase> list : owned.values())
            for (Purchase p : list)
                if (p.getPurchaseToken().equals(params.getPurchaseToken())) p.acknowledged = true;
        deliver(() -> listener.onAcknowledgePurchaseResponse(ok()));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        for (List<Purchase> list : owned.values())
            list.removeIf(p -> p.getPurchaseToken().equals(params.getPurchaseToken()));
        deliver(() -> listener.onConsumeResponse(ok(), params.getPurchaseToken()));
    }

    private void deliver(Runnable r) {
        if (!ended) main.post(() -> { if (!ended) r.run(); });
    }

    private static BillingResult ok() {
        return BillingResult.newBuilder().setResponseCode(BillingResponseCode.OK).build();
    }

    public static final class Builder {
        private Builder() {}
        public Builder enablePendingPurchases(PendingPurchasesParams params) { return this; }
        /** No purchase flow exists here, so the listener is never called. */
        public Builder setListener(PurchasesUpdatedListener listener) { return this; }
        public BillingClient build() { return new BillingClient(); }
    }
}
