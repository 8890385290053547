package com.android.billingclient.api;

import java.util.List;

/** Part of the billing stand-in (see BillingClient). */
public interface PurchasesResponseListener {

    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
