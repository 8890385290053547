package com.android.billingclient.api;

/** Part of the billing stand-in (see BillingClient). */
public interface ConsumeResponseListener {

    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
