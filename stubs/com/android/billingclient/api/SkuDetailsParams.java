package com.android.billingclient.api;

import java.util.List;

/** Part of the billing stand-in (see BillingClient). */
public class SkuDetailsParams {

    private List<String> skusList;
    private String type;

    public static Builder newBuilder() {
        return new Builder();
    }

    List<String> getSkusList() {
        return skusList;
    }

    String getType() {
        return type;
    }

    public static class Builder {

        private final SkuDetailsParams params = new SkuDetailsParams();

        public Builder setSkusList(List<String> skusList) {
            params.skusList = skusList;
            return this;
        }

        public Builder setType(String type) {
            params.type = type;
            return this;
        }

        public SkuDetailsParams build() {
            return params;
        }
    }
}
