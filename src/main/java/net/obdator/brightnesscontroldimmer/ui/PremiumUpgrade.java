/*
 * Screen offering two ways to premium: buying it through BillingActivity, or installing a game
 * through WidgetHelper when remote config enables that option. onCreate binds the panels, sets up
 * the toolbar with up navigation and starts a remote config fetch. The not-installed panel is
 * shown first from RemoteConfigHelper's static field, then updated when the fetch callback
 * arrives. onResume checks three premium sources and closes the screen if any is true. Coming back
 * from a successful purchase or game install therefore shows a thank-you and leaves.
 */
package net.obdator.brightnesscontroldimmer.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.widgetview.WidgetHelper;

import net.obdator.brightnesscontroldimmer.R;
import net.obdator.brightnesscontroldimmer.crash.CrashReporter;
import net.obdator.brightnesscontroldimmer.remoteconfig.RemoteConfigHelper;
import logging.Logger;

public class PremiumUpgrade extends AppCompatActivity {
    private static final String TAG = PremiumUpgrade.class.getSimpleName();
    private View gameNotInstalledView, gameInstalledView, premiumNotBoughtView;
    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium_upgrade);

        premiumNotBoughtView = findViewById(R.id.ll_premium_not_bought);
        gameNotInstalledView = findViewById(R.id.ll_game_not_installed);
        gameInstalledView = findViewById(R.id.ll_game_installed);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The action bar is non-null here because the toolbar was installed just before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        RemoteConfigHelper.init();
        RemoteConfigHelper.startFetchRemoteConfig(this, this::onRemoteConfigFetched);
        // This may be a value from before the fetch finishes; onRemoteConfigFetched corrects it.
        gameNotInstalledView.setVisibility(RemoteConfigHelper.freePremiumByGameDownloadEnabled ? View.VISIBLE : View.GONE);
    }

    private void onRemoteConfigFetched() {
        Logger.debug(TAG, "RemoteConfigHelper.startFetchRemoteConfig.onSuccess");
        updateUiFromRemoteConfig();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reads the key BillingActivity writes after a confirmed purchase.
        boolean isPremiumBought = prefs.getBoolean("net.obdator.brightnesscontroldimmer.IS_PREMIUM", false);
        // An installed game counts as premium whatever the remote config flag says.
        boolean isFreePremium = WidgetHelper.isGameInstalled(getPackageManager());
        CrashReporter.setCustomKey("CRASHLYTICS_KEY_IS_FREE_PREMIUM_USER", isFreePremium);

        // Example: game absent and preference not yet written, but a purchase just succeeded in
        // this process; the static flag is true, so the screen closes.
        final boolean isPremium = isFreePremium || isPremiumBought || BillingActivity.premiumPurchased;

        if (isPremium) {
            Toast.makeText(this, getString(R.string.thanks_for_upgrading_to_premium), Toast.LENGTH_LONG).show();
            finish();
        }
    }

    public void startMyGameInstallation(View view) {
        WidgetHelper.openGamePlayStore(this);
    }

    public void startBillingActivity(View view) {
        Intent intent = new Intent(this, BillingActivity.class);
        startActivity(intent);
    }

    public void startMyGame(View view) {
        // Takes a View argument it does not use, as do the other two launch methods above.
        WidgetHelper.launchBallsPuzzle(this);
    }

    private void updateUiFromRemoteConfig() {
        final boolean freePremiumEnabled = RemoteConfigHelper.isFreePremiumByGameDownloadEnabled();
        Logger.debug(TAG, "updateUiFromRemoteConfig: freePremiumByGameDownloadEnabled: " + freePremiumEnabled);
        gameNotInstalledView.setVisibility(freePremiumEnabled ? View.VISIBLE : View.GONE);
    }
}
