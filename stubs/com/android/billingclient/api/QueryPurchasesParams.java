// Stand-in for Google Play Billing's QueryPurchasesParams: the product type to query.
package com.android.billingclient.api;

public final class QueryPurchasesParams {
    final String productType;
    private QueryPurchasesParams(String productType) { this.productType = productType; }
    public static Builder newBuilder() { return new Builder(); }

    public static final class Builder {
        private String productType;
        public Builder setProductType(String type) { productType = type; return this; }
        /**
         * A null type passes; Play Billing's build throws instead.
         */
        public QueryPurchasesParams build() { return new QueryPurchasesParams(productType); }
    }
}
