/*
 * Holds the settings for one purchase check by ProductPurchaseChecker: the product type and id,
 * and the boolean result and error callbacks. It also holds two callbacks through which the
 * checker hands out its history and purchases query requests.
 */
package net.obdator.brightnesscontroldimmer.billing;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.BillingResult;

import callback.Callback;

public class PurchaseQueryConfig {

    protected String productType;
    protected String productId;
    protected Callback<Boolean> resultCallback;
    protected Callback<BillingResult> errorCallback;
    /**
     * Not set by the constructor. ProductPurchaseChecker calls historyCallback in queryPurchases
     * and purchaseCallback once history arrives, so both setters must run before queryPurchases.
     */
    protected Callback<QueryRequest<PurchaseHistoryRecord>> historyCallback;
    protected Callback<QueryRequest<Purchase>> purchaseCallback;

    public PurchaseQueryConfig(String productType,
                           String productId,
                           Callback<Boolean> resultCallback,
                           Callback<BillingResult> errorCallback) {
        this.productType = productType;
        this.productId = productId;
        this.resultCallback = resultCallback;
        this.errorCallback = errorCallback;
    }

    public void setHistoryCallback(Callback<QueryRequest<PurchaseHistoryRecord>> historyCallback) {
        this.historyCallback = historyCallback;
    }

    public void setPurchaseCallback(Callback<QueryRequest<Purchase>> purchaseCallback) {
        this.purchaseCallback = purchaseCallback;
    }

}
