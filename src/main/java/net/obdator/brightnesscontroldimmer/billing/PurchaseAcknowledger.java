/*
 * Sends acknowledgement requests for purchases to the billing client. acknowledgePurchase first
 * logs the purchase state. Only when the purchase is PURCHASED and not yet acknowledged does it
 * build parameters from the token and call the client. The reply arrives asynchronously at
 * onAcknowledgeResponse, which only logs success or the response code.
 */
package net.obdator.brightnesscontroldimmer.billing;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;

import logging.Logger;

/**
 * This class is responsible for acknowledge purchases.
 *
 * The acknowledgePurchase() implements the following logic:
 * 1. check if the purchase is "purchased"
 * 2. check if the purchase is not yet acknowledged
 * 3. Acknowledge the purchase.
 */
public class PurchaseAcknowledger {

    private final String tag = PurchaseAcknowledger.class.getSimpleName();
    private final BillingClient billingClient;
    /**
     * One listener instance serves every request from this object, since the response handler
     * keeps no per-purchase state.
     */
    private final AcknowledgePurchaseResponseListener acknowledgeListener = this::onAcknowledgeResponse;

    public PurchaseAcknowledger(BillingClient billingClient) {
        this.billingClient = billingClient;
    }

    private boolean isPurchased(Purchase purchase) {
        return purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED;
    }

    private void onAcknowledgeResponse(BillingResult billingResult) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            Logger.info(tag, "onAcknowledgePurchaseResponse: success");
        } else {
            Logger.error(tag, "onAcknowledgePurchaseResponse: fail: response code: " + billingResult.getResponseCode());
        }
    }

    private AcknowledgePurchaseParams buildAcknowledgeParams(Purchase purchase) {
        return AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();
    }

    protected void acknowledgePurchase(Purchase purchase) {

        Logger.info(tag, String.format(
                "acknowledgePurchase: isPurchased: %s, isAcknowledged: %s",
                isPurchased(purchase), purchase.isAcknowledged()));

        // Example: a PENDING purchase gives isPurchased false, so only the log line above runs. A
        // purchase that is already acknowledged is skipped in the same way.
        if (isPurchased(purchase) && !purchase.isAcknowledged()) {
            AcknowledgePurchaseParams acknowledgeParams = buildAcknowledgeParams(purchase);
            billingClient.acknowledgePurchase(acknowledgeParams, acknowledgeListener);
            // This line runs as soon as the request is sent, before any response has come back.
            Logger.info(tag, "acknowledgePurchase: started for " + purchase.getSkus());
        }
    }

}
