/*
 * Owns one BillingClient and everything built around it: a connection wrapper, query objects for
 * purchases, SKU details and purchase history, and a SkuPurchaseCache that the purchase and SKU
 * queries refill. Each query goes through BillingConnection.runWhenConnected, so a request made
 * before the client connects is sent once setup finishes. Purchase flows receive the client,
 * cache, connection and update dispatcher, and load SKU details through querySkuDetails. Each
 * query object keeps its latest request's callbacks in fields, so overlapping requests of one kind
 * report to the last caller.
 */
package net.obdator.brightnesscontroldimmer.billing;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.SkuDetails;

import callback.Callback;

import java.util.List;
import java.util.Map;

import function.Predicate;

import logging.Logger;

import consumer.BiConsumer;

public class BillingManager {

    private final static String TAG = "i";

    private final SkuPurchaseCache skuPurchaseCache;

    private final BillingConnection billingConnection;
    private final PurchaseUpdateDispatcher billingOptions;

    private SkuDetailsQuery skuDetailsQuery;
    private PurchaseQuery purchaseQuery;
    private PurchaseHistoryChecker purchaseHistoryQuery;

    private BillingClient billingClient;

    private final Context context;

    public BillingManager(Context context) {
        // Created first because the client built next registers it as its purchases-updated
        // listener.
        this.billingOptions = PurchaseUpdateDispatcher.getFactory().create();
        this.skuPurchaseCache = new SkuPurchaseCache();

        this.context = context;

        // Must precede the connection and the queries, since both capture the billingClient field
        // and would otherwise receive null.
        buildBillingClient();

        billingConnection = new BillingConnection(billingClient, this::onDisconnected);
        initQueries();
    }

    private void buildBillingClient() {
        billingClient =
                BillingClient.newBuilder(context)
                        .setListener(billingOptions)
                        .enablePendingPurchases()
                        .build();
    }

    private void initQueries() {
        purchaseQuery = new PurchaseQuery(billingClient, skuPurchaseCache);
        skuDetailsQuery = new SkuDetailsQuery(billingClient, skuPurchaseCache);
        purchaseHistoryQuery = new PurchaseHistoryChecker(billingClient);
    }

    protected void consumePurchase(String productId, BiConsumer<BillingResult, String> successCallback, Callback<BillingResult> errorCallback) {
        PurchaseConsumer c = new PurchaseConsumer(billingClient);
        Purchase p = skuPurchaseCache.getPurchase(productId);
        // The cache is filled only by queryPurchases; without an earlier successful one, this
        // returns without calling either callback.
        if (p == null) {
            Logger.error(TAG, "consumePurchase failed: no purchase found for sku: " + productId);
            return;
        }
        c.consume(p, successCallback, errorCallback);
    }

    protected Map<String, SkuDetails> getSkuDetailsMap() {
        return skuPurchaseCache.getSkuDetailsMap();
    }

    public PurchaseLauncher createPurchaseFlow(Activity activity,
                                               String productId,
                                               Predicate<Purchase, Boolean> grantEntitlement,
                                               Runnable onPurchaseCanceled,
                                               Callback<BillingResult> onPurchaseFailed) {
        PurchaseLauncher flow = new PurchaseLauncher(activity, productId, grantEntitlement, onPurchaseCanceled, onPurchaseFailed);
        flow.setBillingClient(billingClient);
        flow.setSkuCache(skuPurchaseCache);
        flow.setPurchaseFlow(billingConnection);
        flow.setPurchaseHandler(billingOptions);
        // SKU details for the flow pass through this manager, so they wait for a connection and
        // refill the shared cache.
        flow.setSkuDetailsCallback(this::querySkuDetails);
        return flow;
    }

    protected void queryPurchases(QueryRequest<Purchase> queryRequest) {
        billingConnection.runWhenConnected(queryRequest, purchaseQuery::queryPurchases);
    }

    protected void queryPurchaseHistory(QueryRequest<PurchaseHistoryRecord> queryRequest) {
        billingConnection.runWhenConnected(queryRequest, purchaseHistoryQuery::queryHistory);
    }

    protected void querySkuDetails(QueryRequest<SkuDetails> skuRequest) {
        billingConnection.runWhenConnected(skuRequest, skuDetailsQuery::querySkuDetails);
    }

    public void executeRequest(PurchaseQueryConfig queryConfig) {
        ProductPurchaseChecker productPurchaseChecker = new ProductPurchaseChecker(queryConfig);
        // Both callbacks are set before the checker starts, so its history and purchase lookups go
        // through the connection-aware methods.
        queryConfig.setHistoryCallback(this::queryPurchaseHistory);
        queryConfig.setPurchaseCallback(this::queryPurchases);
        productPurchaseChecker.queryPurchases();
    }

    protected void onSkuDetailsLoaded(List<SkuDetails> skuDetailsList) {
        // Only logs: each entry on success, an error line for a null list; nothing is stored.
        if (skuDetailsList != null) {
            for (SkuDetails skuDetails : skuDetailsList) {
                Logger.debug(TAG, "onBillingSetupFinished: " + skuDetails + "\n");
            }
        } else {
            Logger.error(TAG, "SkuDetailsList is null");
        }
    }

    protected void onDisconnected() {
        Logger.warn(TAG, "onGooglePlayConnectionDisconnected");
    }

}
