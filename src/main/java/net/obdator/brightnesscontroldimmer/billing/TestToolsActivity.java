/*
 * A diagnostic screen for billing and accessibility state. Its public View-taking methods each
 * start one operation on a BillingManager owned by this activity, separate from the one inside
 * App's PremiumManager. Its cache therefore fills only from queries made here. Billing callbacks
 * may arrive off the main thread, so UI changes are posted with runOnUiThread. A switch writes the
 * IS_PREMIUM preference directly, and onResume refreshes the premium and accessibility labels.
 */
package net.obdator.brightnesscontroldimmer.billing;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.SkuDetails;

import app.monitor.ForegroundAppDetector;
import app.widgetview.MessageHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import function.Predicate;

import net.obdator.brightnesscontroldimmer.R;
import net.obdator.brightnesscontroldimmer.ui.BillingActivity;

import logging.Logger;

import ui.binding.ActivityTestToolsBinding;

import accessibility.AccessibilityHelper;

public class TestToolsActivity extends AppCompatActivity {

    private static final String TAG = TestToolsActivity.class.getSimpleName();

    private BillingManager billingManager;
    private ActivityTestToolsBinding binding;
    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs first because setupPremiumSwitch and every label update need the binding.
        inflateLayout();

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Each activity instance builds its own manager, with a fresh client, connection and empty
        // cache.
        billingManager = new BillingManager(this);
        setupPremiumSwitch();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on every return, since the preference or accessibility settings may have
        // changed while the screen was hidden.
        updatePremiumStatus();
        updateAccessibilityStatus();
    }


    private void setupPremiumSwitch() {
        binding.togglePremiumInSharedPrefs.setOnCheckedChangeListener((button, isChecked) -> onPremiumToggled(button, isChecked));
    }

    private void inflateLayout() {
        binding = ActivityTestToolsBinding.inflate(getLayoutInflater());
        View rootView = binding.getRootView();
        setContentView(rootView);
    }

    private static void appendSkuDetail(StringBuilder output, String sku, SkuDetails skuDetails) {
        // Adds one block per SKU: the id, a colon, a blank line, the details' toString, then a
        // blank line.
        output.append(sku);
        output.append(":\n\n");
        output.append(skuDetails);
        output.append("\n\n");
    }

    private void onPurchaseCanceled() {
        Logger.warn(TAG, "onPurchaseCanceled");
        // Posted to the UI thread so the toast works whichever thread reports the cancel.
        runOnUiThread(() -> showCanceledToast("onPurchaseCanceled"));
    }

    private void onPurchaseFailed(BillingResult billingResult) {
        // The failure result's toString goes into both the log entry and the toast.
        String message = String.format("onPurchaseCanceled: billingResult: %s", billingResult);
        Logger.error(TAG, message);
        runOnUiThread(() -> showCancelErrorToast(message));
    }

    private void onCheckPurchasedFail(BillingResult response) {
        // Only logged; no toast or label changes for this failure.
        Logger.error(TAG, "onCheckPurchasedFail: response code: " + response.getResponseCode());
    }

    private void showCancelErrorToast(String message) {
        MessageHelper.showToast(this, message);
    }

    private void showCanceledToast(String message) {
        MessageHelper.showToast(this, message);
    }

    private void onCheckPurchasedSuccess(Boolean isPurchased) {
        // For example, true gives "[premium_upgrade] is purchased?: TRUE".
        String text = String.format("[%s] is purchased?: %s", "premium_upgrade", isPurchased.toString().toUpperCase());
        Logger.debug(TAG, "onCheckPurchasedSuccess: " + text);
        runOnUiThread(() -> showPurchasedToast(text));
        isPurchased.booleanValue();
    }

    private void showPurchasedToast(String message) {
        MessageHelper.showToast(this, message);
    }

    private boolean grantEntitlement(Purchase purchase) {
        // Always reports success and stores nothing, unlike PremiumManager.grantEntitlement, which
        // writes the premium flag first.
        Logger.debug(TAG, "grantEntitlement: GRANTING ENTITLEMENT...");
        MessageHelper.showToast(this, "Granting entitlement...");
        return true;
    }

    private void onConsumeSuccess(BillingResult billingResult, String purchaseToken) {
        Logger.debug(TAG, "onConsumeSuccess: purchaseToken: " + purchaseToken);
    }

    private void onConsumeFailed(BillingResult billingResult) {
        Logger.error(TAG, "onConsumeSuccess: purchaseToken: response code: " + billingResult.getResponseCode());
    }

    private void updatePremiumStatus() {
        boolean isPremiumViaPaymentFlow = BillingActivity.premiumPurchased;
        // One value comes from BillingActivity's static field, the other from the preference key
        // PremiumManager writes. For example, "false/true" means the field is false and the stored
        // flag is true.
        boolean isPremiumInPrefsAndOnServer = preferences.getBoolean("net.obdator.brightnesscontroldimmer.IS_PREMIUM", false);
        String labelText = String.format("Internal Premium Upgrade: %s/%s", isPremiumViaPaymentFlow, isPremiumInPrefsAndOnServer);
        binding.tvInternalPremiumUpgradeStatus.setText(labelText);
    }

    private void updatePurchasedLabel(boolean isPurchased) {
        String text = isPurchased ? "PURCHASED" : "NOT PURCHASED";
        // Shows the toast directly, so this must run on the UI thread, as onPurchaseHistorySuccess
        // arranges.
        MessageHelper.showToast(this, "Product is purchased: " + isPurchased);
        binding.tvPurchaseStatus.setText(text);
    }

    private void onPremiumToggled(CompoundButton button, boolean isChecked) {
        // Both branches write with commit, which finishes the write before returning, the way
        // PremiumManager.grantPremium stores the flag.
        if (isChecked) {
            preferences.edit().putBoolean("net.obdator.brightnesscontroldimmer.IS_PREMIUM", true).commit();
        }
        else {
            preferences.edit().putBoolean("net.obdator.brightnesscontroldimmer.IS_PREMIUM", false).commit();
        }
        updatePremiumStatus();
    }

    private void onPurchaseHistorySuccess(List<PurchaseHistoryRecord> purchaseHistoryRecords) {
        String message = formatPurchaseHistory(purchaseHistoryRecords);
        Logger.debug(TAG, "onQueryPurchaseHistorySuccess: " + message);
        // The label update and the result text are both posted to the UI thread; the formatted
        // history is also logged per record.
        boolean isPurchased = PurchaseHistoryChecker.containsProduct("premium_upgrade", purchaseHistoryRecords);
        runOnUiThread(() -> updatePurchasedLabel(isPurchased));
        showResult(message);
    }

    private void onPurchaseHistoryFailed(BillingResult billingResult) {
        Logger.error(TAG, "getPurchaseHistory: failed: billingResult: " + billingResult);
    }

    private void showResult(String message) {
        // All result text goes through here, so the view is touched only on the UI thread.
        runOnUiThread(() -> setResultText(message));
    }

    private void setResultText(String text) {
        binding.tvQueryResult.setText(text);
    }

    public void queryPurchases(View v) {
        // The empty product id is harmless because PurchaseQuery sends only the type. A success
        // here also refills the purchase cache that consumePurchase reads.
        QueryRequest<Purchase> queryRequest = new QueryRequest<>("",
                "inapp",
                this::onQueryPurchasesSuccess,
                this::onQueryPurchasesFailed);

        billingManager.queryPurchases(queryRequest);
    }

    public void acknowledgePurchase(View v) {
        MessageHelper.showToast(this, "Acknowledge Purchase: NOT REQUIRED TO CALL MANUALLY");
    }

    public void getPurchaseHistory(View v) {
        QueryRequest<PurchaseHistoryRecord> queryRequest = new QueryRequest<PurchaseHistoryRecord>("premium_upgrade",
                "inapp",
                this::onPurchaseHistorySuccess,
                this::onPurchaseHistoryFailed);

        // Routed through the connection-aware manager method, so it waits for setup if the client
        // is not yet connected.
        billingManager.queryPurchaseHistory(queryRequest);
    }

    public void checkIfPurchased(View v) {
        // Uses the same executeRequest path as PremiumManager at startup, but the answer only
        // feeds a toast and the log; no preference is written.
        PurchaseQueryConfig productIsPurchasedQuery =
                new PurchaseQueryConfig("inapp",
                        "premium_upgrade",
                        this::onCheckPurchasedSuccess,
                        this::onCheckPurchasedFail);

        billingManager.executeRequest(productIsPurchasedQuery);
    }

    public void consumePurchase(View v) {
        MessageHelper.showToast(this, "Consume Purchase");
        // The purchase is looked up in this activity's cache, so queryPurchases must have
        // succeeded first; otherwise only the toast and the manager's log line appear.
        billingManager.consumePurchase(
                "premium_upgrade",
                this::onConsumeSuccess,
                this::onConsumeFailed
        );
    }

    public void startAccessibilityService(View v) {
        Logger.debug(TAG, "startAccessibilityService");
        // An explicit intent starts AccessibilityHelper as a service of this app.
        Intent i = new Intent(this, AccessibilityHelper.class);
        startService(i);
    }

    public void pay(View v) {
        startPurchase("premium_upgrade", this::grantEntitlement);
    }

    private void startPurchase(String productId, Predicate<Purchase, Boolean> grantEntitement) {
        // Builds a flow hosted by this activity and starts it at once; grant, cancel and failure
        // reports come back to the methods passed in.
        billingManager.createPurchaseFlow(this,
                        productId,
                        grantEntitement,
                        this::onPurchaseCanceled,
                        this::onPurchaseFailed)
                .purchase();
    }

    public void querySkuDetails(View v) {
        queryAvailableProducts("premium_upgrade");
    }

    private void queryAvailableProducts(String productId) {
        Logger.debug(TAG, "queryAvailableProducts");
        // On success the cache holds the premium_upgrade details, which onQuerySuccess formats and
        // updatePayButton reads.
        billingManager.querySkuDetails(
                new QueryRequest<SkuDetails>(
                        productId, "inapp",
                        this::onQuerySuccess,
                        this::onQueryFailed
                ));
    }

    private void onQuerySuccess(List<SkuDetails> skuDetailsList) {
        Logger.debug(TAG, "onQuerySuccess");
        // The manager only logs the list; the shown text comes from the cache map, which
        // SkuDetailsQuery refreshed before this callback.
        billingManager.onSkuDetailsLoaded(skuDetailsList);
        String skuDetailsText = formatSkuDetails(billingManager.getSkuDetailsMap());
        showResult(skuDetailsText);
        runOnUiThread(this::updatePayButton);
    }

    private void onQueryFailed(BillingResult billingResult) {
        Logger.debug(TAG, "onQueryFailed: billingResult: " + billingResult);
    }

    private void updatePayButton() {
        // Relies on the last SKU query having returned premium_upgrade, since the map holds only
        // that query's results. For example, a price of $1.99 shows as "PAY ($1.99)".
        SkuDetails skuDetails = billingManager.getSkuDetailsMap().get("premium_upgrade");
        String price = skuDetails.getPrice();
        binding.btnPay.setText(String.format("PAY (%s)", price));
    }

    public void isAccessibilityServiceEnabled(View v) {
        Log.d(TAG, "isAccessibilityServiceEnabled: " + AccessibilityHelper.isEnabled());
        updateAccessibilityStatus();
    }

    private void updateAccessibilityStatus() {
        // The resource string takes the enabled state as its format argument, passed as "true" or
        // "false".
        String status = getResources().getString(R.string.tv_is_accessibility_service_enabled, String.valueOf(AccessibilityHelper.isEnabled()));
        binding.tvIsAccessibilityServiceEnabled.setText(status);
    }

    public void openAccessibilitySettings(View v) {
        AccessibilityHelper.openSettings(this);
    }

    public void openUsageStatsSettings(View v) {
        ForegroundAppDetector.openUsageAccessSettings(this);
    }

    public void onQueryPurchasesSuccess(List<Purchase> purchases) {
        Logger.debug(TAG, formatQueryResult(purchases));
        Logger.debug(TAG, formatPurchases(purchases));
        // Both formatters run again after the logging above; the combined text is shown through
        // showResult on the UI thread.
        String formattedResult = formatQueryResult(purchases) + "\n" + formatPurchases(purchases);
        showResult(formattedResult);
    }

    public void onQueryPurchasesFailed(BillingResult billingResult) {
        Logger.error(TAG, "Query purchase failed. Response code: " + billingResult.getResponseCode());
    }

    private String formatQueryResult(List<Purchase> purchases) {
        // For example, two purchases give "Query purchase success. list length: 2, data: "
        // followed by their toString values joined by a comma and a space.
        String purchaseItemList = purchases.stream().map(Object::toString).collect(Collectors.joining(", "));
        String message = "Query purchase success. list length: " + purchases.size() +
                ", data: " + purchaseItemList;
        return message;
    }

    private String formatPurchases(List<Purchase> purchases) {
        StringBuilder purchaseDetailsText = new StringBuilder();
        for (Purchase purchase : purchases) {
            // One line per purchase, such as "PURCHASE: [premium_upgrade] isAcknowledged: true;".
            String message = String.format("PURCHASE: %s isAcknowledged: %s;\n", purchase.getSkus(), purchase.isAcknowledged());
            purchaseDetailsText.append(message);
            Logger.debug(TAG, message);
        }
        return purchaseDetailsText.toString();
    }

    private String formatSkuDetails(Map<String, SkuDetails> map) {
        final StringBuilder skuDetailsList = new StringBuilder();
        // HashMap iteration order, so several SKUs appear in no fixed order.
        map.forEach((sku, skuDetails) -> appendSkuDetail(skuDetailsList, sku, skuDetails));
        return skuDetailsList.toString();
    }

    private String formatPurchaseHistory(List<PurchaseHistoryRecord> purchaseHistoryRecord) {
        StringBuilder purchaseHistoryText = new StringBuilder();
        for (PurchaseHistoryRecord history : purchaseHistoryRecord) {
            String formatted = formatHistoryRecord(history);
            Logger.debug(TAG, formatted);
            purchaseHistoryText.append(formatted).append("\n");
        }
        return purchaseHistoryText.toString();
    }

    private String formatHistoryRecord(PurchaseHistoryRecord history) {
        // getPurchaseTime is in epoch milliseconds, which is what the Date constructor takes.
        Date purchaseDate = new Date(history.getPurchaseTime());
        // Formats in the default locale and time zone; hh is the 12-hour clock, and the pattern
        // has no AM/PM marker.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy hh:mm:ss zzz");
        // The record's toString comes first, then a blank line and the formatted time.
        return String.format("%s\n\npurchase time: %s", history, dateFormat.format(purchaseDate));
    }

}
