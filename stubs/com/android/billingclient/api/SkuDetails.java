package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part of the billing stand-in (see BillingClient): a product of the store read from its JSON,
 * with the keys productId, type and price.
 */
public class SkuDetails {

    private final String json;
    private final JSONObject object;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        json = jsonSkuDetails;
        object = new JSONObject(jsonSkuDetails);
    }

    public String getSku() {
        return object.optString("productId");
    }

    public String getType() {
        return object.optString("type");
    }

    public String getPrice() {
        return object.optString("price");
    }

    @Override
    public String toString() {
        return "SkuDetails: " + json;
    }
}
