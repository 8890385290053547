package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Billing stand-in for Google Play Billing (not served as a jar here, and a store that cannot be
 * had on this machine). Its store offers the app's one published in-app product, premium_upgrade,
 * with a price, and answers unpaid: it holds no purchase, so a purchase flow never buys: it ends as
 * cancelled by the user, or as unavailable for a product that the store does not offer. Only a
 * test's own call (addPurchase) puts a purchase into the store; a flow that is open when the test
 * adds a purchase of its product then ends with that purchase.
 */
public class BillingClient {

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    private static final Map<String, SkuDetails> products = new LinkedHashMap<>();
    private static final List<Purchase> purchases = new ArrayList<>();

    static {
        try {
            SkuDetails premiumUpgrade = new SkuDetails("{\"productId\":\"premium_upgrade\",\"type\":\"inapp\",\"price\":\"1.99 EUR\"}");
            products.put(premiumUpgrade.getSku(), premiumUpgrade);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private final PurchasesUpdatedListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** For tests only: the store holds this purchase. */
    public static synchronized void addPurchase(Purchase purchase) {
        purchases.add(purchase);
    }

    /** For tests only: takes the purchases out of the store. */
    public static synchronized void reset() {
        purchases.clear();
    }

    private static BillingResult result(int responseCode) {
        return new BillingResult(responseCode);
    }

    private static synchronized Purchase findByToken(String purchaseToken) {
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseToken().equals(purchaseToken)) {
                return purchase;
            }
        }
        return null;
    }

    private static synchronized Purchase findBySku(String sku) {
        for (Purchase purchase : purchases) {
            if (purchase.getSkus().contains(sku)) {
                return purchase;
            }
        }
        return null;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        stateListener.onBillingSetupFinished(result(BillingResponseCode.OK));
    }

    public void queryPurchasesAsync(String skuType, PurchasesResponseListener responseListener) {
        List<Purchase> list;
        synchronized (BillingClient.class) {
            list = new ArrayList<>(purchases);
        }
        responseListener.onQueryPurchasesResponse(result(BillingResponseCode.OK), list);
    }

    public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener responseListener) {
        List<PurchaseHistoryRecord> records = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (Purchase purchase : purchases) {
                records.add(new PurchaseHistoryRecord(purchase));
            }
        }
        responseListener.onPurchaseHistoryResponse(result(BillingResponseCode.OK), records);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> found = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (String sku : params.getSkusList()) {
                SkuDetails skuDetails = products.get(sku);
                if (skuDetails != null && skuDetails.getType().equals(params.getType())) {
                    found.add(skuDetails);
                }
            }
        }
        responseListener.onSkuDetailsResponse(result(BillingResponseCode.OK), found);
    }

    /**
     * With no purchase screen here, the flow ends on the main thread: with the purchase of its
     * product if a test added one meanwhile, else as cancelled by the user.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String sku = params.getSkuDetails().getSku();
        synchronized (BillingClient.class) {
            if (!products.containsKey(sku)) {
                return result(BillingResponseCode.ITEM_UNAVAILABLE);
            }
        }
        mainHandler.post(() -> {
            Purchase purchase = findBySku(sku);
            if (purchase != null) {
                listener.onPurchasesUpdated(result(BillingResponseCode.OK), Collections.singletonList(purchase));
            } else {
                listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null);
            }
        });
        return result(BillingResponseCode.OK);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        Purchase purchase = findByToken(params.getPurchaseToken());
        if (purchase == null) {
            responseListener.onAcknowledgePurchaseResponse(result(BillingResponseCode.ITEM_NOT_OWNED));
            return;
        }
        purchase.acknowledge();
        responseListener.onAcknowledgePurchaseResponse(result(BillingResponseCode.OK));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        Purchase purchase = findByToken(params.getPurchaseToken());
        if (purchase == null) {
            responseListener.onConsumeResponse(result(BillingResponseCode.ITEM_NOT_OWNED), params.getPurchaseToken());
            return;
        }
        synchronized (BillingClient.class) {
            purchases.remove(purchase);
        }
        responseListener.onConsumeResponse(result(BillingResponseCode.OK), params.getPurchaseToken());
    }

    public static class Builder {

        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
