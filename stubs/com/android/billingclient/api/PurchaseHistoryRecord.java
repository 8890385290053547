package com.android.billingclient.api;

import java.util.ArrayList;

/** Part of the billing stand-in (see BillingClient): the history entry of a purchase. */
public class PurchaseHistoryRecord {

    private final Purchase purchase;

    PurchaseHistoryRecord(Purchase purchase) {
        this.purchase = purchase;
    }

    public ArrayList<String> getSkus() {
        return purchase.getSkus();
    }

    public long getPurchaseTime() {
        return purchase.getPurchaseTime();
    }

    @Override
    public String toString() {
        return "PurchaseHistoryRecord. " + purchase;
    }
}
