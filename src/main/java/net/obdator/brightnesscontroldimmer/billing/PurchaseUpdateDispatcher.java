/*
 * Fans out purchase update results to the registered ProductPurchaseHandlers. onPurchasesUpdated
 * passes each result to processResult. A successful batch goes to the handlers whose SKU appears
 * in a purchase, a user cancel goes to every handler's onCanceled, and any other code goes to
 * every handler's onError. addHandler appends handlers in registration order, and the shown code
 * never removes them. The constructor is private, so instances come only through the factory.
 */
package net.obdator.brightnesscontroldimmer.billing;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.ArrayList;
import java.util.List;

import consumer.BiConsumer;
import logging.Logger;

/**
 * This class receives purchase update events:
 * onPurchasesUpdated()
 *
 * For every purchase it dispatches "handle purchase" action to a PurchaseHandler
 * that has a matching "skuId".
 */
class PurchaseUpdateDispatcher implements PurchasesUpdatedListener {

    private static final String TAG = "m";
    private final List<ProductPurchaseHandler> purchaseHandlers = new ArrayList<>();

    private PurchaseUpdateDispatcher() {}

    private boolean matchesHandler(Purchase purchase, PurchaseHandler handler) {
        return purchase.getSkus().contains(handler.getSku());
    }

    private void notifyCanceled() {
        for (PurchaseHandler handler : purchaseHandlers) {
            handler.onCanceled();
        }
    }

    private void notifyError(BillingResult billingResult) {
        for (PurchaseHandler handler : purchaseHandlers) {
            handler.onError(billingResult);
        }
    }

    private void handlePurchases(List<Purchase> purchases) {
        forEachMatch(purchases, PurchaseUpdateDispatcher::deliverPurchase);
    }

    private static void deliverPurchase(Purchase purchase, PurchaseHandler handler) {
        handler.handlePurchase(purchase);
    }

    /**
     * Each call returns a new factory, and create on that factory returns a new dispatcher.
     */
    protected static DispatcherFactory getFactory() {
        return new DispatcherFactory();
    }

    /**
     * Handlers form the outer loop, so deliveries are grouped per handler. Example: handlers for
     * "a" then "b", with purchases p1 {a,b} and p2 {b}, deliver a←p1, then b←p1, then b←p2. A
     * purchase that matches several handlers reaches each of them.
     */
    private void forEachMatch(List<Purchase> purchases, BiConsumer<Purchase, PurchaseHandler> consumer) {
        for (PurchaseHandler handler : purchaseHandlers) {
            for (Purchase purchase : purchases) {
                if (matchesHandler(purchase, handler)) {
                    consumer.accept(purchase, handler);
                }
            }
        }
    }

    private void processResult(BillingResult result, List<Purchase> purchases) {
        if (BillingQuery.isSuccessful(result, purchases)) {
            handlePurchases(purchases);
        } else if (result.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            Logger.debug(TAG, "handleUserCanceledPurchase: Purchase was canceled by a user");
            // Cancels and errors are not filtered by SKU, so every registered handler gets them,
            // including handlers from earlier flows.
            notifyCanceled();
        } else {
            // Handle any other error codes.
            Logger.error(TAG, "handlePurchaseError: Purchase error, response code:" + result.getResponseCode());
            notifyError(result);
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        Logger.debug(TAG, "onPurchasesUpdated: billing response code: " + result.getResponseCode());
        // Having no handlers is logged, but processing continues and the loops simply deliver
        // nothing.
        if (purchaseHandlers.size() == 0) {
            Logger.error(TAG, "onPurchasesUpdated: no purchase handlers");
        }
        processResult(result, purchases);
    }

    protected void addHandler(ProductPurchaseHandler handler) {
        purchaseHandlers.add(handler);
    }

    protected static final class DispatcherFactory {

        private final PurchaseUpdateDispatcher instance =
                new PurchaseUpdateDispatcher();

        private DispatcherFactory() {}

        protected PurchaseUpdateDispatcher create() {
            return new PurchaseUpdateDispatcher();
        }

    }

}
