/*
 * Keeps the latest SkuDetails and Purchase lists as maps keyed by SKU. Each setter replaces its
 * whole map with one built from the new list, so entries from earlier queries do not survive. The
 * lists are iterated without null checks; the query classes pass only non-null lists.
 */
package net.obdator.brightnesscontroldimmer.billing;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class for holding onto SkuDetails and Purchase records.
 */
public class SkuPurchaseCache {

    private Map<String, SkuDetails> skuDetailsMap = new HashMap<>();
    private Map<String, Purchase> purchaseMap = new HashMap<>();

    public boolean hasSkuDetails() {
        // True once any SKU query has stored at least one entry.
        return skuDetailsMap.size() > 0;
    }

    protected void setPurchases(List<Purchase> purchases) {
        purchaseMap = toPurchaseMap(purchases);
    }

    protected void setSkuDetails(List<SkuDetails> skuDetails) {
        skuDetailsMap = toSkuDetailsMap(skuDetails);
    }

    protected Purchase getPurchase(String sku) {
        return purchaseMap.get(sku);
    }

    protected Map<String, SkuDetails> getSkuDetailsMap() {
        // Returns the stored map itself; because setters swap the field, a reference held from an
        // earlier call keeps showing the old map.
        return skuDetailsMap;
    }

    private Map<String, SkuDetails> toSkuDetailsMap(List<SkuDetails> skuDetails) {
        Map<String, SkuDetails> tempMap = new HashMap<>();
        for (SkuDetails d : skuDetails) {
            // A later entry with the same SKU overwrites an earlier one.
            tempMap.put(d.getSku(), d);
        }
        return tempMap;
    }

    private Map<String, Purchase> toPurchaseMap(List<Purchase> purchases) {
        Map<String, Purchase> tempMap = new HashMap<>();
        for (Purchase p : purchases) {
            // A purchase covering several SKUs is stored under each one; for a repeated SKU, the
            // last purchase in the list wins.
            for (String sku : p.getSkus()) {
                tempMap.put(sku, p);
            }
        }
        return tempMap;
    }

}
