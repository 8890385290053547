/*
 * Runs a purchase for one in-app product. If skuCache has no details yet, purchase asks
 * skuDetailsCallback to load them; otherwise it goes straight on. Both paths end in
 * startPurchaseFlow, which packs the fields and the cache's map into PurchaseFlowParams. It passes
 * these, with launchPurchaseFlow, to purchaseFlow.runWhenConnected. launchPurchaseFlow then
 * creates a PurchaseFlowStarter for the stored client and dispatcher. The setters must be called
 * before purchase, as these fields are dereferenced without null checks.
 */
package net.obdator.brightnesscontroldimmer.billing;

import android.app.Activity;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;

import java.util.List;

import callback.Callback;
import function.Predicate;
import logging.Logger;

public class PurchaseLauncher {

    private final String tag = PurchaseLauncher.class.getSimpleName();
    private final String productId;
    private final Predicate<Purchase, Boolean> entitlementCheck;
    private final Runnable cancelCallback;
    private final Callback<BillingResult> errorCallback;
    private final Activity activity;
    private BillingClient billingClient;
    private SkuPurchaseCache skuCache;
    private BillingConnection purchaseFlow;
    private PurchaseUpdateDispatcher purchaseHandler;
    private Callback<QueryRequest<SkuDetails>> skuDetailsCallback;

    public PurchaseLauncher(Activity activity,
                            String productId,
                            Predicate<Purchase, Boolean> entitlementCheck,
                            Runnable cancelCallback,
                            Callback<BillingResult> errorCallback) {
        this.activity = activity;
        this.productId = productId;
        this.entitlementCheck = entitlementCheck;
        this.cancelCallback = cancelCallback;
        this.errorCallback = errorCallback;
    }

    /**
     * A failed SKU details query is only logged; errorCallback is not invoked on this path.
     */
    private void onPurchaseFailed(BillingResult billingResult) {
        Logger.error(tag, "Purchase failed: billing result response code: " + billingResult.getResponseCode());
    }

    /**
     * The loaded list is not read here. startPurchaseFlow takes the details from skuCache, so if
     * the cache lacks this product, PurchaseFlowStarter finds no entry and only logs.
     */
    private void onSkuDetailsLoaded(List<SkuDetails> skuDetails) {
        startPurchaseFlow(activity, productId, entitlementCheck, cancelCallback, errorCallback);
    }

    private void startPurchaseFlow(
            Activity activity,
            String productId,
            Predicate<Purchase, Boolean> entitlementCheck,
            Runnable cancelCallback,
            Callback<BillingResult> errorCallback) {
        PurchaseFlowParams params = new PurchaseFlowParams(activity, productId,
                entitlementCheck, skuCache.getSkuDetailsMap(), cancelCallback, errorCallback);
        purchaseFlow.runWhenConnected(params, this::launchPurchaseFlow);
    }

    private void querySkuDetails(String productId) {
        // The type is fixed to INAPP, so SKU details are always requested as in-app products.
        skuDetailsCallback.onResult(
                new QueryRequest<SkuDetails>(
                        productId,
                        BillingClient.SkuType.INAPP,
                        this::onSkuDetailsLoaded,
                        this::onPurchaseFailed
                )
        );
    }

    private void launchPurchaseFlow(PurchaseFlowParams params) {
        new PurchaseFlowStarter(billingClient, purchaseHandler).start(params);
    }

    public void purchase() {
        if (!skuCache.hasSkuDetails()) {
            querySkuDetails(productId);
        } else {
            startPurchaseFlow(activity, productId, entitlementCheck, cancelCallback, errorCallback);
        }
    }

    public void setBillingClient(BillingClient billingClient) {
        this.billingClient = billingClient;
    }

    public void setSkuCache(SkuPurchaseCache skuCache) {
        this.skuCache = skuCache;
    }

    public void setPurchaseFlow(BillingConnection purchaseFlow) {
        this.purchaseFlow = purchaseFlow;
    }

    public void setPurchaseHandler(PurchaseUpdateDispatcher purchaseHandler) {
        this.purchaseHandler = purchaseHandler;
    }

    public void setSkuDetailsCallback(Callback<QueryRequest<SkuDetails>> skuDetailsCallback) {
        this.skuDetailsCallback = skuDetailsCallback;
    }

}
