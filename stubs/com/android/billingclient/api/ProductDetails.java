// Stand-in for Google Play Billing's ProductDetails: fields read from the product JSON.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ProductDetails {
    private final String productId;
    private final List<SubscriptionOfferDetails> offers;

    /** Same JSON shape as the Play store's product details. */
    public ProductDetails(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        // A missing productId gives an empty id here, whereas Play Billing's ProductDetails throws
        // on an empty product id.
        productId = o.optString("productId");
        JSONArray arr = o.optJSONArray("subscriptionOfferDetails");
        if (arr == null) { offers = null; return; }
        offers = new ArrayList<>();
        for (int i = 0; i < arr.length(); i++) offers.add(new SubscriptionOfferDetails(arr.getJSONObject(i)));
    }

    public String getProductId() { return productId; }
    /** Null for products that are not subscriptions. */
    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() { return offers; }

    public static final class SubscriptionOfferDetails {
        private final PricingPhases phases;
        SubscriptionOfferDetails(JSONObject o) throws JSONException {
            phases = new PricingPhases(o.optJSONArray("pricingPhases"));
        }
        public PricingPhases getPricingPhases() { return phases; }
    }

    public static final class PricingPhases {
        private final List<PricingPhase> list = new ArrayList<>();
        PricingPhases(JSONArray arr) throws JSONException {
            if (arr != null) for (int i = 0; i < arr.length(); i++) list.add(new PricingPhase(arr.getJSONObject(i)));
        }
        public List<PricingPhase> getPricingPhaseList() { return list; }
    }

    public static final class PricingPhase {
        private final String billingPeriod, formattedPrice, priceCurrencyCode;
        private final long priceAmountMicros;
        PricingPhase(JSONObject o) {
            billingPeriod = o.optString("billingPeriod");
            formattedPrice = o.optString("formattedPrice");
            priceCurrencyCode = o.optString("priceCurrencyCode");
            priceAmountMicros = o.optLong("priceAmountMicros");
        }
        public String getBillingPeriod() { return billingPeriod; }
        public String getFormattedPrice() { return formattedPrice; }
        public long getPriceAmountMicros() { return priceAmountMicros; }
        public String getPriceCurrencyCode() { return priceCurrencyCode; }
    }
}
