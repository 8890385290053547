/*
 * Reacts to purchase updates for one SKU. A dispatcher calls handlePurchase with matching
 * purchases, or calls onCanceled and onError for failed flows. Each purchase is filtered through
 * PurchaseValidator; a PURCHASED one is acknowledged only when the entitlement check passes, and a
 * PENDING one is only logged. Its collaborators come from setters, which must all be called before
 * the dispatcher delivers anything.
 */
package net.obdator.brightnesscontroldimmer.billing;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.BillingResult;

import callback.Callback;
import function.Predicate;
import logging.Logger;

/**
 * This component handles the purchase updates.
 *
 * It implements the following logic:
 * 1. check if the purchase is valid
 * 2. only log a pending purchase
 * 3. check if the entitlement is granted and then acknowledge the purchase
 *
 */
class ProductPurchaseHandler extends PurchaseHandler {

    private static final String TAG = "r";
    private PurchaseAcknowledger acknowledger;
    private Predicate<Purchase, Boolean> entitlementCheck;
    private Runnable cancelCallback;
    private Callback<BillingResult> errorCallback;

    //@param sku can be SKU or PRODUCT_ID
    public ProductPurchaseHandler(String sku) {
        super(sku);
    }

    private void handlePending(Purchase purchase) {
        Logger.debug(TAG, "handlePendingPurchase: " + purchase.getSkus());
    }

    private boolean isEntitled(Purchase purchase) {
        // With no entitlement check set the answer is false, so a handler built without
        // setEntitlementCheck never acknowledges.
        return entitlementCheck != null ? entitlementCheck.apply(purchase) : false;
    }

    @Override
    public void handlePurchase(Purchase purchase) {
        Logger.info(TAG, "handlePurchase");
        if (!PurchaseValidator.isValidPurchase(purchase)) {
            // Invalid purchases are dropped here; PurchaseValidator has already logged them.
            return;
        }

        // Only PURCHASED and PENDING states get past the validator, so these two cases cover every
        // purchase that reaches this switch.
        switch (purchase.getPurchaseState()) {
            case Purchase.PurchaseState.PURCHASED:
                if (isEntitled(purchase)) {
                    // ACKNOWLEDGE
                    acknowledger.acknowledgePurchase(purchase);
                } else {
                    Logger.error(TAG, "handlePurchase: entitlement is not granted!");
                }
                break;
            case Purchase.PurchaseState.PENDING:
                handlePending(purchase);
                break;
        }
    }

    @Override
    public void onCanceled() {
        Logger.debug(TAG, "handlePurchaseCanceled: ");
        // cancelCallback is used without a null check, so setCancelCallback must run before any
        // cancel is dispatched.
        cancelCallback.run();
    }

    @Override
    public void onError(BillingResult billingResult) {
        Logger.error(TAG, "handlePurchaseError: billingResult: " + billingResult);
        // errorCallback is likewise used unchecked and must be set before an error arrives.
        errorCallback.onResult(billingResult);
    }

    public void setEntitlementCheck(Predicate<Purchase, Boolean> entitlementCheck) {
        this.entitlementCheck = entitlementCheck;
    }

    public void setCancelCallback(Runnable cancelCallback) {
        this.cancelCallback = cancelCallback;
    }

    public void setErrorCallback(Callback<BillingResult> errorCallback) {
        this.errorCallback = errorCallback;
    }

    public void setAcknowledger(PurchaseAcknowledger acknowledger) {
        this.acknowledger = acknowledger;
    }

}
