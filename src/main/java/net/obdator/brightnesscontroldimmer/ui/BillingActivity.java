package net.obdator.brightnesscontroldimmer.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.widget.Toast;

import net.obdator.brightnesscontroldimmer.R;
import net.obdator.brightnesscontroldimmer.crash.CrashReporter;
import net.obdator.brightnesscontroldimmer.util.Logger;

import org.onepf.oms.f;

public class BillingActivity extends BaseBillingActivity {
    private final String tag = BillingActivity.class.getSimpleName();
    public static boolean premiumPurchased;
    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_billing);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        setupIabHelper();
    }

    @Override
    public void onPremiumCheckResult(boolean purchased) {

        if (!purchased) {
            launchPurchaseFlow();
        } else {
            prefs.edit().putBoolean("net.obdator.brightnesscontroldimmer.IS_PREMIUM", true).apply();
            premiumPurchased = true;
            openMainActivity();
            return;
        }
    }

    @Override
    public void onPurchaseFailed(String message) {
        Logger.error(tag, "onPurchaseFailed: " + message);
        finish();
    }

    @Override
    public void onVerifyDeveloperPayloadFailed(String message) {
        Logger.error(tag, "onVerifyDeveloperPayloadFailed: " + message);
        openMainActivity();
        return;
    }

    @Override
    public void onPurchaseSuccess() {
        Logger.debug(tag, "onPurchaseSuccess");

        Toast.makeText(this, getString(R.string.thanks_for_upgrading_to_premium), Toast.LENGTH_LONG).show();

        prefs.edit().putBoolean("net.obdator.brightnesscontroldimmer.IS_PREMIUM", true).apply();
        premiumPurchased = true;
        CrashReporter.setCustomKey("CRASHLYTICS_KEY_IS_PREMIUM_USER", true);
        openMainActivity();
    }

    @Override
    public void onIabHelperSetupFailed(String message) {
        Logger.error(tag, "onIabHelperSetupFailed: " + message);
        openMainActivity();
        return;
    }

    @Override
    public void onQueryInventoryFailed(String message) {
        Logger.error(tag, "onQueryInventoryFailed: " + message);
        openMainActivity();
        return;
    }

    @Override
    public void onIabHelperSetupSuccess(f iabHelper, org.onepf.oms.appstore.googleUtils.b.c inventory) {
        Logger.debug(tag, "onIabHelperSetupSuccess");

        // IAB is fully set up. Now, let's get an inventory of stuff we own.
        try {
            iabHelper.a(inventory);
        } catch (Exception e) {
            Logger.error(tag, "onIabHelperSetupSuccess: ERROR in queryInventoryAsync()");
            e.printStackTrace();
            openMainActivity();
            CrashReporter.logException(e);
            return;
        }
    }

    // Launch the purchase premium flow.
    private void launchPurchaseFlow() {
        Logger.debug(tag, "Upgrade button clicked; launching purchase flow for upgrade.");

        f iabHelper;

        iabHelper = getIabHelper();

        if (iabHelper != null) {
            try {
                iabHelper.a(this, "premium_upgrade",
                        10001, purchaseFinishedListener, "");
            } catch (Exception e) {
                Logger.error(tag, "ERROR: startPremiumUpgrade: " + e.toString());
                CrashReporter.logException(e);
            }
        } else {
            Logger.error(tag, "startPremiumUpgrade: IabHelper was null");
            openMainActivity();
        }
    }

    private void openMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_billing, menu);
        return true;
    }
}
