/*
 * Queries the purchases the client holds for a product type and refreshes SkuPurchaseCache before
 * the caller hears back. The caller's request is wrapped so that its success callback runs after
 * the cache update. Its error callback passes through unchanged.
 */
package net.obdator.brightnesscontroldimmer.billing;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import java.util.List;

public class PurchaseQuery extends BillingQuery<Purchase> {

    private final SkuPurchaseCache skuPurchaseCache;

    public PurchaseQuery(BillingClient client, SkuPurchaseCache skuPurchaseCache) {
        super(client);
        this.skuPurchaseCache = skuPurchaseCache;
    }

    protected void queryPurchases(QueryRequest<Purchase> queryRequest) {
        QueryRequest<Purchase> wrappedQueryRequest = wrapCallback(queryRequest);
        executeQuery(wrappedQueryRequest);
        // The productId is not sent: the answer covers every purchase of productType, and the
        // cache's whole purchase map is replaced with it.
        billingClient.queryPurchasesAsync(
                wrappedQueryRequest.productType,
                (billingResult, list) -> onQueryResult(billingResult, list)
        );
    }

    private QueryRequest<Purchase> wrapCallback(QueryRequest<Purchase> purchaseRequest) {
        return new QueryRequest<>(purchaseRequest.productId,
                purchaseRequest.productType, (List<Purchase> resultList) -> deliverPurchases(purchaseRequest, resultList),
                purchaseRequest.errorCallback);
    }

    /* Updates cached purchases and delivers the result back to the caller */
    private void deliverPurchases(QueryRequest<Purchase> purchaseRequest, List<Purchase> resultList) {
        // Cache first, so a caller that looks up a purchase from its success callback sees the new
        // list.
        skuPurchaseCache.setPurchases(resultList);
        purchaseRequest.successCallback.onResult(resultList);
    }

}
