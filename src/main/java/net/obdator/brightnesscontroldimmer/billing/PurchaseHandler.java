package net.obdator.brightnesscontroldimmer.billing;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.BillingResult;

/**
 * The purpose of this component is to handle purchase updates
 * of the purchases that contain its SKU or PRODUCT ID.
 *
 */
abstract class PurchaseHandler {

    private String sku;

    //@param sku can be SKU or PRODUCT_ID
    public PurchaseHandler(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }

    public abstract void handlePurchase(Purchase purchase);
    public abstract void onCanceled();
    public abstract void onError(BillingResult billingResult);

}
