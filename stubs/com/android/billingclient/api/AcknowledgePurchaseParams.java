// Stand-in for Google Play Billing's AcknowledgePurchaseParams: the token to acknowledge.
package com.android.billingclient.api;

public final class AcknowledgePurchaseParams {
    private final String purchaseToken;
    private AcknowledgePurchaseParams(String token) { purchaseToken = token; }
    public String getPurchaseToken() { return purchaseToken; }
    public static Builder newBuilder() { return new Builder(); }

    public static final class Builder {
        private String token;
        public Builder setPurchaseToken(String t) { token = t; return this; }
        /**
         * A missing token passes here; Play Billing's build throws instead.
         */
        public AcknowledgePurchaseParams build() { return new AcknowledgePurchaseParams(token); }
    }
}
