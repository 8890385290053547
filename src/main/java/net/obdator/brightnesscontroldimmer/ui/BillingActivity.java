/*
 * Decides what happens after the user asks for premium. On creation it asks PremiumManager whether
 * "premium_upgrade" is already owned. If it is, premium is recorded and MainActivity opens; if
 * not, the purchase flow starts. A successful purchase records the same state, adds a crash-report
 * key and opens MainActivity. A cancel or error only logs and closes, and a failed ownership query
 * still opens MainActivity. Each of these handlers ends by finishing this activity.
 */
package net.obdator.brightnesscontroldimmer.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.widget.Toast;

import net.obdator.brightnesscontroldimmer.R;
import net.obdator.brightnesscontroldimmer.app.PremiumManager;
import net.obdator.brightnesscontroldimmer.crash.CrashReporter;
import logging.Logger;

public class BillingActivity extends Activity {
    private final String tag = BillingActivity.class.getSimpleName();
    /**
     * Process-wide flag that PremiumUpgrade.onResume also reads; being static, it starts false
     * again in every new process.
     */
    public static boolean premiumPurchased;
    private SharedPreferences prefs;
    private PremiumManager premiumManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_billing);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        premiumManager = PremiumManager.from(this);
        // The error callback passes the billing result's string form, so the failure handler only
        // logs text.
        premiumManager.checkPremium("premium_upgrade", this::onPremiumCheckResult,
                billingResult -> onQueryInventoryFailed(billingResult.toString()));
    }

    public void onPremiumCheckResult(boolean purchased) {

        // Nothing is persisted on this path; premium is stored only once a purchase succeeds.
        if (!purchased) {
            launchPurchaseFlow();
        } else {
            // Same preference key that PremiumUpgrade.onResume reads; apply() writes it in the
            // background.
            prefs.edit().putBoolean("net.obdator.brightnesscontroldimmer.IS_PREMIUM", true).apply();
            premiumPurchased = true;
            openMainActivity();
            return;
        }
    }

    public void onPurchaseFailed(String message) {
        Logger.error(tag, "onPurchaseFailed: " + message);
        // Closes without opening MainActivity, so the user returns to the screen that started this
        // one.
        finish();
    }

    public void onPurchaseSuccess() {
        Logger.debug(tag, "onPurchaseSuccess");

        Toast.makeText(this, getString(R.string.thanks_for_upgrading_to_premium), Toast.LENGTH_LONG).show();

        prefs.edit().putBoolean("net.obdator.brightnesscontroldimmer.IS_PREMIUM", true).apply();
        premiumPurchased = true;
        CrashReporter.setCustomKey("CRASHLYTICS_KEY_IS_PREMIUM_USER", true);
        openMainActivity();
    }

    public void onQueryInventoryFailed(String message) {
        Logger.error(tag, "onQueryInventoryFailed: " + message);
        // Premium state is left untouched here; the user simply continues without it.
        openMainActivity();
        return;
    }

    // Launch the purchase premium flow.
    private void launchPurchaseFlow() {
        Logger.debug(tag, "Upgrade button clicked; launching purchase flow for upgrade.");

        // The purchase object is ignored, and a user cancel is reported with the fixed message
        // "canceled".
        premiumManager.purchase(this,
                purchase -> onPurchaseSuccess(),
                () -> onPurchaseFailed("canceled"),
                billingResult -> onPurchaseFailed(billingResult.toString()));
    }

    private void openMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        // Finishing after starting MainActivity removes this screen from the back stack.
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_billing, menu);
        return true;
    }
}
