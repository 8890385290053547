/*
 * Decides whether a purchase may be handled: only the PURCHASED and PENDING states pass, and for
 * those the result of isVerified is returned.
 */
package net.obdator.brightnesscontroldimmer.billing;

import com.android.billingclient.api.Purchase;

import logging.Logger;

public class PurchaseValidator {

    private static final String TAG = "x";

    private static boolean isValidPurchaseState(int code) {
        switch (code) {
            case Purchase.PurchaseState.PURCHASED:
            case Purchase.PurchaseState.PENDING:
                return true;
            default:
                // UNSPECIFIED_STATE and any unknown state code land here and are rejected.
                return false;
        }
    }

    private static boolean isVerified(Purchase purchase) {
        // The purchase signature is not verified here.
        return true;
    }

    protected static boolean isValidPurchase(Purchase purchase) {
        if (!isValidPurchaseState(purchase.getPurchaseState())) {
            Logger.error(TAG, "handlePurchase: error: purchase is invalid");
            return false;
        }
        return isVerified(purchase);
    }

}
