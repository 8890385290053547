/*
 * Base for asynchronous billing queries. executeQuery stores a request's callbacks in fields, then
 * the subclass calls the client, and onQueryResult routes the client's answer to one of those
 * callbacks. Because the fields are shared per instance, a second query started before the first
 * answers replaces its callbacks.
 */
package net.obdator.brightnesscontroldimmer.billing;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;

import callback.Callback;

import java.util.List;

import logging.Logger;

public abstract class BillingQuery<T> {

    protected final BillingClient billingClient;

    Callback<List<T>> successCallback;
    Callback<BillingResult> errorCallback;

    final protected static String TAG = "b0";

    public BillingQuery(BillingClient billingClient) {
        this.billingClient = billingClient;
    }

    protected static boolean isSuccessful(BillingResult billingResult, Object queryResult) {
        // Success needs response code 0, the library's OK code, and a non-null list. An empty list
        // counts as success, while code 0 with a null list goes to the error callback.
        return billingResult.getResponseCode() == 0 && (queryResult != null);
    }

    protected void executeQuery(QueryRequest<T> queryRequest) {
        setSuccessCallback(queryRequest.successCallback);
        setErrorCallback(queryRequest.errorCallback);
    }

    public void setErrorCallback(Callback<BillingResult> error) {
        errorCallback = error;
    }

    public void setSuccessCallback(Callback<List<T>> success) {
        successCallback = success;
    }

    protected void onQueryResult(BillingResult queryResult, List<T> list) {
        if (isSuccessful(queryResult, list)) {
            successCallback.onResult(list);
        }
        else {
            Logger.error(TAG, "Query failed with response code: " + queryResult.getResponseCode());
            errorCallback.onResult(queryResult);
        }
    }


}
