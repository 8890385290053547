package com.android.billingclient.api;

import java.util.List;

/** Part of the billing stand-in (see BillingClient). */
public interface SkuDetailsResponseListener {

    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
