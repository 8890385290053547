/*
 * Fetches SkuDetails for a single product id and type, storing the answer in SkuPurchaseCache
 * before the caller's success callback runs. The request is wrapped as in PurchaseQuery: the new
 * success callback updates the cache and then calls the original, and the error callback is reused
 * as is. Results reach the wrapper only through BillingQuery.onQueryResult, so the cache never
 * receives a null list.
 */
package net.obdator.brightnesscontroldimmer.billing;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.ArrayList;
import java.util.List;

public class SkuDetailsQuery extends BillingQuery<SkuDetails> {

    private final SkuPurchaseCache skuPurchaseCache;

    public SkuDetailsQuery(BillingClient client, SkuPurchaseCache skuPurchaseCache) {
        super(client);
        this.skuPurchaseCache = skuPurchaseCache;
    }

    protected void querySkuDetails(QueryRequest<SkuDetails> queryRequest) {
        QueryRequest<SkuDetails> wrappedQueryRequest = wrapCallback(queryRequest);
        executeQuery(wrappedQueryRequest);
        billingClient.querySkuDetailsAsync(
                buildQueryParams(wrappedQueryRequest),
                (queryResult, list) -> onQueryResult(queryResult, list)
        );
    }

    private SkuDetailsParams buildQueryParams(QueryRequest<SkuDetails> queryRequest) {
        List<String> skuList = new ArrayList<>();
        // The list always holds exactly the one requested id; for example, premium_upgrade of type
        // inapp sends a one-element list.
        skuList.add(queryRequest.productId);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList)
                .setType(queryRequest.productType);
        SkuDetailsParams q = params.build();
        return q;
    }

    private QueryRequest<SkuDetails> wrapCallback(QueryRequest<SkuDetails> skuRequest) {
        return new QueryRequest<>(skuRequest.productId,
                skuRequest.productType, (List<SkuDetails> resultList) -> deliverSkuDetails(skuRequest, resultList),
                skuRequest.errorCallback);
    }

    /* Updates cached SKU details and delivers the result back to the caller */
    private void deliverSkuDetails(QueryRequest skuRequest, List<SkuDetails> resultList) {
        // The cache's map is replaced, not merged: after querying premium_upgrade it holds only
        // that entry, and details from earlier queries of other ids are gone.
        skuPurchaseCache.setSkuDetails(resultList);
        skuRequest.successCallback.onResult(resultList);
    }

}
