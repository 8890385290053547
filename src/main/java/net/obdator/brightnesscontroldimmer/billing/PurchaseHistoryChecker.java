/*
 * Issues purchase history queries on the BillingClient for a request's product type, with results
 * going to the inherited onQueryResult. It also offers a static search of history records by
 * product id.
 */
package net.obdator.brightnesscontroldimmer.billing;

import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.BillingClient;

import java.util.List;

/**
 * This class queries the purchase history using BillingClient.
 *
 */
class PurchaseHistoryChecker extends BillingQuery<PurchaseHistoryRecord> {

    public PurchaseHistoryChecker(BillingClient billingClient) {
        super(billingClient);
    }

    /**
     * Returns true at the first record whose SKUs include purchaseId; an empty list gives false.
     */
    protected static boolean containsProduct(String purchaseId, List<PurchaseHistoryRecord> records) {
        for (PurchaseHistoryRecord record : records) {
            boolean foundProduct = record.getSkus().contains(purchaseId);
            if (foundProduct) {
                return foundProduct;
            }
        }
        return false;
    }

    protected void queryHistory(QueryRequest<PurchaseHistoryRecord> request) {
        // executeQuery receives the request before the async query is sent.
        executeQuery(request);
        billingClient.queryPurchaseHistoryAsync(
                request.productType,
                this::onQueryResult);
    }

}
