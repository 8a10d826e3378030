// Stand-in for Google Play Billing's ConsumeParams: the token to consume.
package com.android.billingclient.api;

public final class ConsumeParams {
    private final String purchaseToken;
    private ConsumeParams(String token) { purchaseToken = token; }
    public String getPurchaseToken() { return purchaseToken; }
    public static Builder newBuilder() { return new Builder(); }

    public static final class Builder {
        private String token;
        public Builder setPurchaseToken(String t) { token = t; return this; }
        /**
         * A null token passes; Play Billing's build throws instead.
         */
        public ConsumeParams build() { return new ConsumeParams(token); }
    }
}
