package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Part of the billing stand-in (see BillingClient): a purchase read from its JSON, with the keys
 * productIds, purchaseToken, purchaseTime, purchaseState and acknowledged.
 */
public class Purchase {

    public static final class PurchaseState {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;
    }

    private final String json;
    private final ArrayList<String> skus = new ArrayList<>();
    private final String purchaseToken;
    private final long purchaseTime;
    private final int purchaseState;
    private boolean acknowledged;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        JSONObject object = new JSONObject(jsonPurchaseInfo);
        JSONArray productIds = object.getJSONArray("productIds");
        for (int i = 0; i < productIds.length(); i++) {
            skus.add(productIds.getString(i));
        }
        json = jsonPurchaseInfo;
        purchaseToken = object.getString("purchaseToken");
        purchaseTime = object.optLong("purchaseTime");
        purchaseState = object.optInt("purchaseState", PurchaseState.PURCHASED);
        acknowledged = object.optBoolean("acknowledged");
    }

    public ArrayList<String> getSkus() {
        return skus;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    void acknowledge() {
        acknowledged = true;
    }

    @Override
    public String toString() {
        return "Purchase. Json: " + json;
    }
}
