/*
 * Carries one query's product id, product type, and success and error callbacks. The query classes
 * read the protected fields directly and wrap a request by building a new one from them.
 */
package net.obdator.brightnesscontroldimmer.billing;

import com.android.billingclient.api.BillingResult;

import callback.Callback;

import java.util.List;

public class QueryRequest<T> {

    protected Callback<List<T>> successCallback;
    protected Callback<BillingResult> errorCallback;
    protected String productId;
    protected String productType;

    public QueryRequest(String productId, String productType, Callback<List<T>> successCallback, Callback<BillingResult> errorCallback) {
        this.productId = productId;
        this.productType = productType;
        this.successCallback = successCallback;
        this.errorCallback = errorCallback;
    }

}
