/*
 * Tracks whether the premium_upgrade in-app product is owned and records it under the IS_PREMIUM
 * preference key, on top of BillingManager. Two paths write that flag. queryPurchase hands
 * BillingManager a PurchaseQueryConfig whose success handler stores the answer asynchronously.
 * purchase starts a flow whose grant step stores true synchronously before notifying the caller.
 * Callers' callbacks live in fields, so each purchase or checkPremium call replaces those of the
 * previous one.
 */
package net.obdator.brightnesscontroldimmer.app;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import callback.Callback;

import net.obdator.brightnesscontroldimmer.app.persistence.SharedPreferencesSaver;
import net.obdator.brightnesscontroldimmer.billing.BillingManager;
import net.obdator.brightnesscontroldimmer.billing.PurchaseQueryConfig;

import logging.Logger;

/**
 * Object oriented wrapper around the Google Play Billing API
 */
public class PremiumManager {

    private static final String TAG = "a";

    private Callback<Purchase> purchaseCallback;
    private Callback<Boolean> premiumCallback;
    private Callback<BillingResult> purchaseErrorCallback;

    private final BillingManager billingManager;
    private final SharedPreferencesSaver preferences;


    /**
     * Works only when the activity's Application is App; the cast throws otherwise.
     */
    public static PremiumManager from(Activity activity) {
        return ((App) activity.getApplication()).getPremiumManager();
    }

    public PremiumManager(Context context) {
        billingManager = new BillingManager(context);
        preferences = new SharedPreferencesSaver();
        // init throws if the static context is already set, so constructing a second
        // PremiumManager in one process fails here.
        SharedPreferencesSaver.init(context.getApplicationContext());
    }

    /*
    * Actual purchase
    * */

    public void purchase(Activity activity, Callback<Purchase> purchaseCallback, Runnable cancelCallback, Callback<BillingResult> errorCallback) {
        this.purchaseCallback = purchaseCallback;
        // grantEntitlement is handed to the flow as its predicate; the boolean it returns tells
        // the flow whether granting succeeded.
        billingManager.createPurchaseFlow(activity, "premium_upgrade", this::grantEntitlement, cancelCallback, errorCallback).purchase();
    }

    private boolean grantEntitlement(Purchase purchase) {
        Logger.debug(TAG, "grantEntitlement");
        boolean success = grantPremium();
        if (success) {
            // Runs the callback from the latest purchase call, and only after the flag has been
            // committed.
            purchaseCallback.onResult(purchase);
        }
        else {
            Logger.error(TAG, "Failed to grant entitlement");
        }
        return success;
    }

    /*
    * Purchase is being queried
    * */
    void queryPurchase(String productId) {
        billingManager.executeRequest(
                new PurchaseQueryConfig("inapp",
                        productId,
                        this::onCheckPurchasedSuccess,
                        this::onCheckPurchasedFail));
    }

    public void checkPremium(String productId, Callback<Boolean> premiumCallback, Callback<BillingResult> purchaseErrorCallback) {
        // Stored before querying so the asynchronous handlers find them.
        this.premiumCallback = premiumCallback;
        this.purchaseErrorCallback = purchaseErrorCallback;
        queryPurchase(productId);
    }

    /*
    *  Query sub handlers
    * */

    private void onCheckPurchasedSuccess(boolean isPurchased) {
        Logger.debug(TAG, "onCheckPurchasedSuccess: isPurchased: " + isPurchased);
        // apply updates the in-memory preferences at once and writes to disk in the background.
        preferences.saveBooleanAsync("net.obdator.brightnesscontroldimmer.IS_PREMIUM", isPurchased);
        // Null for the startup query from App, so that run only saves the flag.
        if (premiumCallback != null) {
            premiumCallback.onResult(isPurchased);
        }
    }

    private void onCheckPurchasedFail(BillingResult response) {
        Logger.error(TAG, "onCheckPurchasedFail: response code: " + response.getResponseCode());
        // Also null unless checkPremium has run; the failure is then only logged.
        if (purchaseErrorCallback != null) {
            purchaseErrorCallback.onResult(response);
        }
    }

    /*
    * Support
    * */

    private boolean grantPremium() {
        try {
            /* stored synchronously so the premium flag is written before returning */
            preferences.saveBooleanSync("net.obdator.brightnesscontroldimmer.IS_PREMIUM", true);
            return true;
        } catch (Exception e) {
            Logger.error(TAG, "grantEntitlement: error: " + e.getMessage());
            return false;
        }
    }


}
