/*
 * Robolectric tests of app startup. They check that the manifest's App is the application, that
 * startup installs CrashReporter as the default uncaught-exception handler and stores IS_PREMIUM
 * as false, and that CrashReporter forwards to the handler that was the default when it was built.
 */
package net.obdator.brightnesscontroldimmer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import net.obdator.brightnesscontroldimmer.app.App;
import net.obdator.brightnesscontroldimmer.crash.CrashReporter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppTest extends BaseTest {

    @Test
    public void startInstallsHandlersAndStoresUnpaidPremiumState() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof App);
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashReporter);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).contains("net.obdator.brightnesscontroldimmer.IS_PREMIUM"));
        // The default of true would make this fail if the key held anything but false, so together
        // with contains it proves a stored false.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("net.obdator.brightnesscontroldimmer.IS_PREMIUM", true));
    }

    @Test
    public void crashReporterHandsOnToTheHandlerItReplaced() {
        List<Throwable> received = new ArrayList<>();
        // Installed before the reporter is constructed, because CrashReporter captures the default
        // handler in its constructor.
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> received.add(throwable));
        CrashReporter reporter = new CrashReporter(RuntimeEnvironment.getApplication());
        RuntimeException crash = new RuntimeException("crash");
        reporter.uncaughtException(Thread.currentThread(), crash);
        // Exactly one recorded throwable, the same instance, proves it was forwarded once.
        assertEquals(List.of(crash), received);
    }
}
