/*
 * Holds, in final fields, what one purchase flow needs: the launching Activity, the product id,
 * the entitlement check, the loaded SKU details, and the cancel and error callbacks.
 * PurchaseLauncher builds it, and PurchaseFlowStarter reads its fields directly.
 */
package net.obdator.brightnesscontroldimmer.billing;

import android.app.Activity;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.BillingResult;

import java.util.Map;

import callback.Callback;
import function.Predicate;

public class PurchaseFlowParams {

    protected final Activity activity;
    protected final String productId;
    protected final Predicate<Purchase, Boolean> entitlementCheck;
    /**
     * Keyed by product id. PurchaseFlowStarter looks up productId here and launches nothing when
     * the key is absent.
     */
    protected final Map<String, SkuDetails> skuDetails;
    protected final Runnable cancelCallback;
    protected final Callback<BillingResult> errorCallback;

    public PurchaseFlowParams(Activity activity,
                              String productId,
                              Predicate<Purchase, Boolean> entitlementCheck,
                              Map<String, SkuDetails> skuDetails,
                              Runnable cancelCallback,
                              Callback<BillingResult> errorCallback) {
        this.activity = activity;
        this.productId = productId;
        this.entitlementCheck = entitlementCheck;
        this.skuDetails = skuDetails;
        this.cancelCallback = cancelCallback;
        this.errorCallback = errorCallback;
    }

}
