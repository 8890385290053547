package net.obdator.brightnesscontroldimmer.billing;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.BillingResult;

import java.util.List;

import logging.Logger;

/**
 * This component encapsulates the process of checking if "product" is purchased or not.
 * The algorithm is:
 * 1. sending the purchase history query for the product type
 * 2. sending the purchases query for the "product" (sku) id
 * 3. searching for an acknowledged purchase of the "product" in that list
 *
 */
public class ProductPurchaseChecker {

    private static final String TAG = "o";
    private final PurchaseQueryConfig config;

    protected ProductPurchaseChecker(PurchaseQueryConfig config) {
        this.config = config;
    }

    private boolean isProductPurchased(String productId, List<Purchase> purchases) {
        for (Purchase purchase : purchases) {
            boolean foundProduct = purchase.getSkus().contains(productId);
            if (foundProduct && purchase.isAcknowledged()) {
                return true;
            }
        }
        return false;
    }

    private QueryRequest<PurchaseHistoryRecord> buildHistoryQuery() {
        return new QueryRequest<>(
                "",
                config.productType,
                this::onHistoryReceived,
                this::onQueryFailed
        );
    }

    private void onQueryFailed(BillingResult billingResult) {
        Logger.error(TAG, "onProductPurchasedCheckQueryFailed() failed: billingResult: " + billingResult);
        config.errorCallback.onResult(billingResult);
    }

    private void onHistoryReceived(List<PurchaseHistoryRecord> records) {
        config.purchaseCallback.onResult(
                new QueryRequest<>(
                        config.productId,
                        config.productType,
                        this::onPurchasesReceived,
                        this::onQueryFailed
                ));
    }

    private void onPurchasesReceived(List<Purchase> purchases) {
        boolean purchased = isProductPurchased(config.productId, purchases);
        config.resultCallback.onResult(purchased);
    }

    protected void queryPurchases() {
        config.historyCallback.onResult(buildHistoryQuery());
    }

}
