/*
 * Starts one purchase flow. start builds a ProductPurchaseHandler from the params, gives it a new
 * PurchaseAcknowledger and registers it with the shared dispatcher. It then looks up the SKU
 * details for the product id and hands them to a new PurchaseFlowLauncher.
 */
package net.obdator.brightnesscontroldimmer.billing;

import android.app.Activity;

import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.BillingClient;

import logging.Logger;

public class PurchaseFlowStarter {

    private static final String TAG = "y";
    private final BillingClient billingClient;
    private final PurchaseUpdateDispatcher purchaseHandler;

    public PurchaseFlowStarter(BillingClient billingClient, PurchaseUpdateDispatcher purchaseHandler) {
        this.billingClient = billingClient;
        this.purchaseHandler = purchaseHandler;
    }

    private void launchBillingFlow(Activity activity, SkuDetails skuDetails) {
        new PurchaseFlowLauncher(billingClient).launchPurchaseFlow(activity, skuDetails);
    }

    private void launchFlow(PurchaseFlowParams params) {
        // A missing entry gives null. Example: params for "x" with a map that holds only "y" log
        // an error and launch nothing.
        SkuDetails skuDetails = params.skuDetails.get(params.productId);
        if (skuDetails == null) {
            // if SkuDetails were not loaded for the product id
            Logger.error(TAG, "launchPurchaseFlow: SkuDetails were not loaded for the product id: " + params.productId);
            return;
        }
        launchBillingFlow(params.activity, skuDetails);
    }

    private ProductPurchaseHandler createHandler(PurchaseFlowParams params) {
        ProductPurchaseHandler handler = new ProductPurchaseHandler(params.productId);
        handler.setEntitlementCheck(params.entitlementCheck);
        handler.setAcknowledger(new PurchaseAcknowledger(billingClient));
        handler.setCancelCallback(params.cancelCallback);
        handler.setErrorCallback(params.errorCallback);
        return handler;
    }

    protected void start(PurchaseFlowParams params) {
        // The handler is registered before the launch, so it is already in the dispatcher's list
        // when purchase updates arrive. It stays registered even if launchFlow returns early.
        purchaseHandler.addHandler(createHandler(params));
        launchFlow(params);
    }

}
