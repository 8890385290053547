/*
 * Consumes purchases through the billing client and reports the outcome to callbacks passed with
 * each call. consume builds ConsumeParams from the purchase token, plus a listener that captures
 * the two callbacks for this call. When consumeAsync answers, onConsumeResponse sends an OK
 * result, together with its token, to the success callback. Any other code goes to the error
 * callback.
 */
package net.obdator.brightnesscontroldimmer.billing;

import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;

import callback.Callback;
import consumer.BiConsumer;
import logging.Logger;

/**
 * This class is responsible for consuming the purchases
 */
public class PurchaseConsumer {

    private final String tag = PurchaseConsumer.class.getSimpleName();
    private final BillingClient billingClient;

    public PurchaseConsumer(BillingClient billingClient) {
        this.billingClient = billingClient;
    }

    private void onConsumeResponse(
            BiConsumer<BillingResult, String> successCallback,
            Callback<BillingResult> errorCallback,
            BillingResult billingResult, String token) {
        // Only response code OK counts as success; every other code goes to errorCallback.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            Logger.info(tag, "onConsumeResponse: success");
            successCallback.accept(billingResult, token);
        } else {
            Logger.error(tag, "onConsumeResponse: fail: response code:" + billingResult.getResponseCode());
            errorCallback.onResult(billingResult);
        }
    }

    private ConsumeParams buildConsumeParams(Purchase purchase) {
        return ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();
    }

    /**
     * Creating a new listener for each call keeps separate consumes from mixing up their
     * callbacks.
     */
    private ConsumeResponseListener createConsumeListener(
            BiConsumer<BillingResult, String> successCallback,
            Callback<BillingResult> errorCallback) {
        return (billingResult, token) -> onConsumeResponse(
                successCallback, errorCallback, billingResult, token
        );
    }

    protected void consume(Purchase purchase,
                           BiConsumer<BillingResult,
                                   String> successCallback,
                           Callback<BillingResult> errorCallback) {
        // The token is passed on without checking the purchase state.
        ConsumeParams consumeParams = buildConsumeParams(purchase);
        ConsumeResponseListener consumeListener = createConsumeListener(
                successCallback, errorCallback);
        billingClient.consumeAsync(consumeParams, consumeListener);
    }

}
