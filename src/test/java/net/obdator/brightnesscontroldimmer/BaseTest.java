package net.obdator.brightnesscontroldimmer;

import com.android.billingclient.api.BillingClient;

import net.obdator.brightnesscontroldimmer.app.persistence.SharedPreferencesSaver;
import net.obdator.brightnesscontroldimmer.ui.BillingActivity;

import org.junit.After;

/**
 * Robolectric makes a new App for each test in one class loader: the app-wide state that a real
 * process sets once is cleared after each test.
 */
public abstract class BaseTest {

    @After
    public void clearProcessState() {
        SharedPreferencesSaver.context = null;
        BillingClient.reset();
        BillingActivity.premiumPurchased = false;
    }
}
