package com.android.billingclient.api;

/** Part of the billing stand-in (see BillingClient). */
public class ConsumeParams {

    private String purchaseToken;

    public static Builder newBuilder() {
        return new Builder();
    }

    String getPurchaseToken() {
        return purchaseToken;
    }

    public static class Builder {

        private final ConsumeParams params = new ConsumeParams();

        public Builder setPurchaseToken(String purchaseToken) {
            params.purchaseToken = purchaseToken;
            return this;
        }

        public ConsumeParams build() {
            return params;
        }
    }
}
