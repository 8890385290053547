/*
 * Robolectric tests of TestToolsActivity's buttons against the billing client, the stored premium
 * flag and the accessibility helper. Each test opens a fresh activity and clicks buttons through
 * the click helper. It then checks the label text, the latest toast, the stored preference or the
 * intent that was started. BaseTest resets the billing client after each test, so purchases added
 * in one test do not reach the next.
 */
package net.obdator.brightnesscontroldimmer.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import accessibility.AccessibilityHelper;

import net.obdator.brightnesscontroldimmer.BaseTest;
import net.obdator.brightnesscontroldimmer.R;
import net.obdator.brightnesscontroldimmer.ui.PremiumTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TestToolsTest extends BaseTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private TestToolsActivity tools;

    @Before
    public void open() {
        // setup takes the activity through create, start and resume before any click.
        tools = Robolectric.buildActivity(TestToolsActivity.class, new android.content.Intent(app, TestToolsActivity.class)).setup().get();
    }

    /**
     * Clicks a button, drains the main looper, and returns the text of the chosen label; callers
     * that only care about a toast ignore the return.
     */
    private String click(int button, int label) {
        tools.findViewById(button).performClick();
        // Without idling, anything the click posted to the main looper would not have run when the
        // label is read.
        shadowOf(app.getMainLooper()).idle();
        return ((TextView) tools.findViewById(label)).getText().toString();
    }

    @Test
    public void queriesShowWhatTheStoreHolds() throws Exception {
        assertTrue(click(R.id.btn_activity_test_tools_query_purchases, R.id.tv_activity_test_tools_query_result)
                .startsWith("Query purchase success. list length: 0"));
        assertEquals("NOT PURCHASED", click(R.id.btn_activity_test_tools_purchase_history, R.id.tv_activity_test_tools_purchase_status));
        // This button reports through a toast, so the returned label is ignored.
        click(R.id.btn_activity_test_tools_check_if_purchased, R.id.tv_activity_test_tools_query_result);
        assertEquals("[premium_upgrade] is purchased?: FALSE", ShadowToast.getTextOfLatestToast());

        Purchase purchase = PremiumTest.purchase(true);
        // The purchase goes straight into the client's store, so the history and check buttons now
        // see it.
        BillingClient.addPurchase(purchase);
        assertEquals("PURCHASED", click(R.id.btn_activity_test_tools_purchase_history, R.id.tv_activity_test_tools_purchase_status));
        click(R.id.btn_activity_test_tools_check_if_purchased, R.id.tv_activity_test_tools_query_result);
        assertEquals("[premium_upgrade] is purchased?: TRUE", ShadowToast.getTextOfLatestToast());

        assertTrue(click(R.id.btn_activity_test_tools_query_purchases, R.id.tv_activity_test_tools_query_result)
                .contains("PURCHASE: [premium_upgrade] isAcknowledged: true;"));
        // Consuming removes the purchase, so the query that follows lists none again.
        click(R.id.btn_activity_test_tools_consume_purchase, R.id.tv_activity_test_tools_query_result);
        assertTrue(click(R.id.btn_activity_test_tools_query_purchases, R.id.tv_activity_test_tools_query_result)
                .startsWith("Query purchase success. list length: 0"));
    }

    @Test
    public void skuDetailsPriceTheButtonAndPayEndsCancelled() throws Exception {
        assertTrue(click(R.id.btn_activity_test_tools_query_sku_details, R.id.tv_activity_test_tools_query_result)
                .startsWith("premium_upgrade:"));
        // Querying details also relabels the pay button with the price and currency.
        assertEquals("PAY (1.99 EUR)", ((TextView) tools.findViewById(R.id.btn_activity_test_tools_pay)).getText().toString());
        click(R.id.btn_activity_test_tools_pay, R.id.tv_activity_test_tools_query_result);
        // Paying ends cancelled in this setup, so no purchase is made.
        assertEquals("onPurchaseCanceled", ShadowToast.getTextOfLatestToast());
        click(R.id.btn_activity_test_tools_acknowledge_purchase, R.id.tv_activity_test_tools_query_result);
        // Acknowledging reports that no manual call is needed.
        assertEquals("Acknowledge Purchase: NOT REQUIRED TO CALL MANUALLY", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void premiumToggleWritesTheStoredFlagThatTheLabelShows() {
        String label = click(R.id.toggle_premium_in_shared_prefs, R.id.tv_activity_test_tools_internal_premium_upgrade_status);
        // The part after the slash follows the stored flag: true after one toggle, false after the
        // second.
        assertEquals("Internal Premium Upgrade: false/true", label);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("net.obdator.brightnesscontroldimmer.IS_PREMIUM", false));
        label = click(R.id.toggle_premium_in_shared_prefs, R.id.tv_activity_test_tools_internal_premium_upgrade_status);
        assertEquals("Internal Premium Upgrade: false/false", label);
    }

    @Test
    public void accessibilityAndUsageAccessButtons() {
        assertEquals("Accessibility service enabled: false",
                click(R.id.btn_activity_test_tools_is_accessibility_service_enabled, R.id.tv_is_accessibility_service_enabled));
        // The system never binds the service in this test, so the flag stays false.
        assertFalse(AccessibilityHelper.isEnabled());
        tools.findViewById(R.id.btn_activity_test_tools_start_accessibility_service).performClick();
        // The start button starts the service by class, as the component of the recorded intent
        // shows.
        assertEquals(AccessibilityHelper.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        tools.findViewById(R.id.btn_activity_test_tools_open_accessibility_settings).performClick();
        // This button opens the system accessibility settings.
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(tools).getNextStartedActivity().getAction());
        tools.findViewById(R.id.btn_activity_test_tools_open_usage_stats_settings).performClick();
        // This button opens the system usage-access settings.
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(tools).getNextStartedActivity().getAction());
    }
}
