/*
 * Robolectric tests for the premium flow: the upgrade screen, the billing activity and the premium
 * fragment. Premium is kept in the IS_PREMIUM preference and in the static
 * BillingActivity.premiumPurchased flag, and the tests check both. The BillingClient in use takes
 * prepared purchases through a static addPurchase, so each billing test queues a purchase before
 * it builds BillingActivity. Installing the companion game also counts as an upgrade, and the
 * upgrade screen checks for it again when it resumes.
 */
package net.obdator.brightnesscontroldimmer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import net.obdator.brightnesscontroldimmer.BaseTest;
import net.obdator.brightnesscontroldimmer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PremiumTest extends BaseTest {

    /**
     * Package of the companion game whose install unlocks premium on the upgrade screen.
     */
    private static final String GAME = "net.obdator.ballspuzzle3d";
    private static final String IS_PREMIUM = "net.obdator.brightnesscontroldimmer.IS_PREMIUM";

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    /**
     * Builds a Purchase from its JSON form for the premium product, with a fixed token and an
     * empty signature; only the acknowledged flag varies.
     */
    public static Purchase purchase(boolean acknowledged) throws Exception {
        return new Purchase("{\"productIds\":[\"premium_upgrade\"],\"purchaseToken\":\"token-1\",\"purchaseTime\":1700000000000,"
                + "\"purchaseState\":1,\"acknowledged\":" + acknowledged + "}", "");
    }

    /**
     * Registers both a launcher activity and an installed package for the game, so that either a
     * launch-intent lookup or a package query can find it.
     */
    private void installGame() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(GAME);
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = GAME;
        info.activityInfo.name = GAME + ".MainActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(launcher, info);
        PackageInfo game = new PackageInfo();
        game.packageName = GAME;
        shadowOf(app.getPackageManager()).installPackage(game);
    }

    @Test
    public void upgradeScreenOffersBillingAndTheGameAndNavigatesUp() {
        ActivityController<PremiumUpgrade> controller = Robolectric.buildActivity(PremiumUpgrade.class).setup();
        PremiumUpgrade screen = controller.get();
        // Without premium or the game, the screen stays open and shows the "not installed"
        // section, with the test tools button hidden.
        assertFalse(screen.isFinishing());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_game_not_installed).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.ll_game_installed).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.btn_open_test_tools).getVisibility());

        screen.findViewById(R.id.btn_content_premium_upgrade_buy_premium).performClick();
        Intent billing = shadowOf(screen).getNextStartedActivity();
        assertEquals(BillingActivity.class.getName(), billing.getComponent().getClassName());
        // With no queued purchase, BillingActivity finishes after the looper runs without granting
        // premium or starting any other screen, and the upgrade screen stays open.
        BillingActivity purchase = Robolectric.buildActivity(BillingActivity.class, billing).setup().get();
        shadowOf(app.getMainLooper()).idle();
        assertTrue(purchase.isFinishing());
        assertFalse(screen.isFinishing());
        assertFalse(BillingActivity.premiumPurchased);
        assertFalse(prefs.getBoolean(IS_PREMIUM, false));
        assertEquals(null, shadowOf(purchase).getNextStartedActivity());

        // The free-premium button opens the store page of the game through a market: URI.
        screen.findViewById(R.id.btn_content_premium_upgrade_get_premium_free).performClick();
        assertTrue(shadowOf(app).getNextStartedActivity().getData().toString().startsWith("market://details?id=" + GAME));

        installGame();
        // Pausing and resuming makes the screen check again; it now finds the game, shows the
        // thanks toast and finishes.
        controller.pause().resume();
        assertTrue(screen.isFinishing());
        assertEquals(app.getString(R.string.thanks_for_upgrading_to_premium), ShadowToast.getTextOfLatestToast());

        PremiumUpgrade other = Robolectric.buildActivity(PremiumUpgrade.class).create().get();
        // The home (up) menu item finishes the screen.
        shadowOf(other).clickMenuItem(android.R.id.home);
        assertTrue(other.isFinishing());
    }

    @Test
    public void upgradeScreenClosesWhenPremiumIsBought() {
        prefs.edit().putBoolean(IS_PREMIUM, true).commit();
        // A stored premium flag makes the screen finish at once during setup.
        assertTrue(Robolectric.buildActivity(PremiumUpgrade.class).setup().get().isFinishing());
        assertEquals(app.getString(R.string.thanks_for_upgrading_to_premium), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void billingScreenCompletesAnOpenPurchase() throws Exception {
        Purchase purchase = purchase(false);
        BillingClient.addPurchase(purchase);
        // An unacknowledged purchase is acknowledged, premium is stored in both places, a toast is
        // shown and MainActivity is started.
        BillingActivity screen = Robolectric.buildActivity(BillingActivity.class).setup().get();
        assertTrue(screen.isFinishing());
        assertTrue(BillingActivity.premiumPurchased);
        assertTrue(prefs.getBoolean(IS_PREMIUM, false));
        assertTrue(purchase.isAcknowledged());
        assertEquals(app.getString(R.string.thanks_for_upgrading_to_premium), ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // After the purchase, the upgrade screen finishes as soon as it is opened.
        assertTrue(Robolectric.buildActivity(PremiumUpgrade.class).setup().get().isFinishing());
    }

    @Test
    public void billingScreenWithAnOwnedPurchaseStoresPremium() throws Exception {
        // An already acknowledged purchase leads to the same result: premium stored and
        // MainActivity started.
        BillingClient.addPurchase(purchase(true));
        BillingActivity screen = Robolectric.buildActivity(BillingActivity.class).setup().get();
        assertTrue(screen.isFinishing());
        assertTrue(prefs.getBoolean(IS_PREMIUM, false));
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void premiumFragmentInflatesItsLayout() {
        // Null container and saved state are enough here; the fragment's whole view is one
        // TextView with the upgrade text.
        View view = new PremiumUpgradeFragment().onCreateView(LayoutInflater.from(app), null, null);
        assertEquals(app.getString(R.string.txt_premium_upgrade), ((TextView) view).getText().toString());
    }
}
