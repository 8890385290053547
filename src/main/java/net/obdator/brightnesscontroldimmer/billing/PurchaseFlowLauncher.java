/*
 * Opens the Play purchase screen for one SkuDetails on the given activity. A launch failure is
 * only logged. The purchase outcome itself reaches the purchases-updated listener set on the
 * client, not this class.
 */
package net.obdator.brightnesscontroldimmer.billing;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.SkuDetails;

import logging.Logger;

public class PurchaseFlowLauncher {

    private final static String TAG = "j";

    private final BillingClient billingClient;

    public PurchaseFlowLauncher(BillingClient billingClient) {
        this.billingClient = billingClient;
    }

    protected void launchPurchaseFlow(Activity activity, SkuDetails skuDetails) {
        BillingFlowParams billingFlowParams = buildFlowParams(skuDetails);
        int responseCode = billingClient.launchBillingFlow(activity, billingFlowParams).getResponseCode();
        // Any non-zero code is reported only in the log; the caller gets no signal.
        if (responseCode != 0) {
            Logger.error(TAG, "launchPurchaseFlow: billing flow launch failed with code: " + responseCode);
        }
    }

    private BillingFlowParams buildFlowParams(SkuDetails skuDetails) {
        // Only the SkuDetails is set on the parameters.
        return BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .build();
    }

}
