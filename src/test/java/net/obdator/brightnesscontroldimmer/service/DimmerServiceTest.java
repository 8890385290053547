/*
 * Robolectric tests that drive DimmerService by starting it with intents and then checking the
 * results: the system brightness settings, the dimming overlay's alpha, the static brightness
 * state, the deactivation alarm, local broadcasts and the foreground notification. A single
 * ServiceController is created on first use and reused, so consecutive commands reach the same
 * service instance with rising start ids. The main looper is idled after each command so that
 * posted work settles before any assertion. Commands that the service or its receivers start by
 * themselves, for example after a settings observer fires, are replayed in order through
 * runStarted.
 */
package net.obdator.brightnesscontroldimmer.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.ShapeDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Messenger;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.overlay.DimOverlay;
import app.widgetview.BrightnessDefaults;
import app.widgetview.NotificationPresets;
import app.widgetview.WidgetHelper;

import net.obdator.brightnesscontroldimmer.BaseTest;
import net.obdator.brightnesscontroldimmer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DimmerServiceTest extends BaseTest {

    /**
     * Extra key that selects which command the service runs; command() sets only this key, and
     * callers add any further extras.
     */
    private static final String TYPE = "net.obdator.brightnesscontroldimmer._INTENT_TYPE";
    /**
     * Extra key for a brightness percent, also read back as the key in the Bundle of messages sent
     * to a registered Messenger.
     */
    private static final String VALUE = "net.obdator.brightnesscontroldimmer.KEY_CURRENT_BRIGHTNESS_VAL";

    private Application app;
    private SharedPreferences prefs;
    /**
     * Created lazily by run() and kept for the whole test so that every command reaches one
     * service instance.
     */
    private ServiceController<DimmerService> controller;
    /**
     * Incremented before each startCommand, so the first command gets start id 1.
     */
    private int startId;

    /**
     * Overlay permission is granted before each test; StartAndPermissionsTest shows that without
     * it a command writes no brightness and opens the permission screen instead.
     */
    @Before
    public void grantPermissions() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        ShadowSettings.setCanDrawOverlays(true);
    }

    private Intent command(int type) {
        return new Intent(app, DimmerService.class).putExtra(TYPE, type);
    }

    /**
     * Goes through the same builder the widgets use; false turns the notification off, which the
     * last notification test relies on when setBrightness(60) leaves no notification.
     */
    private Intent setBrightness(int percent) {
        return WidgetHelper.buildDimmerIntent(app, percent, false, 1, 2);
    }

    private void run(Intent intent) {
        if (controller == null) {
            // create() runs only once; starting the same controller again delivers onStartCommand
            // to the service that already exists.
            controller = Robolectric.buildService(DimmerService.class).create();
        }
        controller.withIntent(intent).startCommand(0, ++startId);
        // Handlers, observers and receivers post to the main looper, so idling here lets their
        // effects land before the caller asserts.
        idle();
    }

    /** Runs, in order, the commands that the program itself has started. */
    private void runStarted() {
        Intent started = shadowOf(app).getNextStartedService();
        // Requires at least one started service, so a test cannot pass vacuously when the expected
        // follow-up command was never sent.
        assertNotNull(started);
        // Services started while an earlier one is replayed join the queue and are drained by the
        // same loop.
        for (; started != null; started = shadowOf(app).getNextStartedService()) {
            run(started);
        }
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int raw() {
        // -1 means the setting was never written, which is what the permission test expects after
        // a refused command.
        return Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1);
    }

    private boolean autoMode() {
        return Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, -1)
                == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
    }

    /** Alpha of the dimming overlay on screen, or -1 when none is shown. */
    private int overlayAlpha() {
        // The overlay's window manager is reached through a static field on DimOverlay; only the
        // first added view is read, and its background must be a ShapeDrawable.
        ShadowWindowManagerImpl windowManager = Shadow.extract(DimOverlay.windowManager);
        List<View> views = windowManager.getViews();
        return views.isEmpty() ? -1 : ((ShapeDrawable) views.get(0).getBackground()).getPaint().getAlpha();
    }

    @Test
    public void setBrightnessWritesManualValueDarkensBelowZeroAndSwitchesToAuto() {
        // 50% of 255 is 127.5, written as 127, in manual mode and with no overlay.
        run(setBrightness(50));
        assertEquals(127, raw());
        assertFalse(autoMode());
        assertEquals(-1, overlayAlpha());

        prefs.edit().putBoolean("net.obdator.brightnesscontroldimmer.KEY_DIMMER_DEACTIVATION_IS_ENABLED", true).commit();
        // With deactivation enabled, -40 writes a raw value of 10 and shows an overlay of alpha
        // 102 (40% of 255), and an alarm is stored to end the dimming later.
        run(setBrightness(-40));
        assertEquals(10, raw());
        assertEquals(102, overlayAlpha());
        assertNotNull(DimmerService.autoDisableAlarm.get());

        // Integer.MIN_VALUE is the value that selects automatic mode, and it removes the overlay.
        run(setBrightness(Integer.MIN_VALUE));
        assertTrue(autoMode());
        assertEquals(-1, overlayAlpha());
    }

    @Test
    public void outOfRangePercentIsRefused() {
        // 101 and -76 are both refused by throwing; widgetPlusMinusChangesByItsStepWithinRange
        // shows that -75 is still accepted, so the range is -75 to 100.
        assertThrows(InvalidBrightnessPercentValueException.class, () -> run(setBrightness(101)));
        assertThrows(InvalidBrightnessPercentValueException.class, () -> run(setBrightness(-76)));
    }

    @Test
    public void systemChangesReachTheServiceThroughTheObserversButNotItsOwnWrite() {
        List<String> broadcasts = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        }, new IntentFilter("net.obdator.brightnesscontroldimmer.SYSTEM_BRIGHTNESS_CHANGED_IN_MANUAL_MODE"));
        run(setBrightness(-40));
        runStarted();
        assertEquals(-40, DimmerService.brightnessState.getBrightnessPercent());
        assertEquals(102, overlayAlpha());

        // An outside write of 204 is 80% of 255; the observer adopts it, so the overlay from -40
        // is lifted.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 204);
        idle();
        runStarted();
        assertEquals(80, DimmerService.brightnessState.getBrightnessPercent());
        assertEquals(-1, overlayAlpha());
        // Exactly one broadcast arrives, so the service's own write of 10 while setting -40 did
        // not count as a system change.
        assertEquals(List.of("net.obdator.brightnesscontroldimmer.SYSTEM_BRIGHTNESS_CHANGED_IN_MANUAL_MODE"), broadcasts);
    }

    @Test
    public void modeChangeAndSyncPreference() {
        run(setBrightness(50));
        runStarted();
        // Switching the system to automatic mode from outside is seen by the mode observer and
        // copied into the shared state.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        idle();
        runStarted();
        assertTrue(DimmerService.brightnessState.isAutoMode());

        // With sync turned off, the outside write of 51 (20% of 255) between the two type-7
        // commands is not adopted, and the state stays at 50.
        prefs.edit().putBoolean(app.getString(R.string.pref_key_sync_with_system_brightness), false).commit();
        run(setBrightness(50));
        run(command(7));
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 51);
        run(command(7));
        assertEquals(50, DimmerService.brightnessState.getBrightnessPercent());
    }

    @Test
    public void messengerReceivesTheBrightnessOfLaterCommands() {
        List<Integer> received = new ArrayList<>();
        // The handler records the percent from each message; returning the result of add() makes
        // it count as handled.
        Handler client = new Handler(Looper.getMainLooper(), message -> received.add(message.getData().getInt(VALUE)));
        // Command type 2 registers the Messenger; the single received value shows that this
        // command itself sends nothing.
        run(command(2).putExtra("net.obdator.brightnesscontroldimmer.KEY_MESSENGER", new Messenger(client)));
        // A minus-30 step on the new service is reported to the client as 70.
        run(WidgetHelper.createWidgetMinusIntent(app, 30));
        assertEquals(List.of(70), received);
    }

    @Test
    public void bootCompletedSwitchesToAutomaticMode() {
        run(setBrightness(50));
        // The boot-completed broadcast goes to the app's receiver, which starts a service command
        // that runStarted replays.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        runStarted();
        assertTrue(autoMode());
    }

    @Test
    public void widgetPlusMinusChangesByItsStepWithinRange() {
        run(setBrightness(20));
        runStarted();
        // 20 minus 30 gives -10, and the overlay alpha is 26, from 10% of 255 = 25.5 rounded up.
        run(WidgetHelper.createWidgetMinusIntent(app, 30));
        runStarted();
        assertEquals(-10, DimmerService.brightnessState.getBrightnessPercent());
        assertEquals(26, overlayAlpha());

        run(setBrightness(95));
        // 95 plus 10 stops at the upper bound of 100.
        run(WidgetHelper.createWidgetPlusIntent(app, 10));
        assertEquals(100, DimmerService.brightnessState.getBrightnessPercent());
        run(setBrightness(-70));
        // -70 minus 10 stops at the lower bound of -75, and that value is also saved as the
        // previous brightness.
        run(WidgetHelper.createWidgetMinusIntent(app, 10));
        assertEquals(-75, DimmerService.brightnessState.getBrightnessPercent());
        assertEquals(-75, prefs.getInt("net.obdator.brightnesscontroldimmer.KEY_PREVIOUS_BRIGHTNESS_VAL", 0));
    }

    @Test
    public void buttonClickStepsByItsPreferenceAndUnknownTypeChangesNothing() {
        // The button step is read from the ninth button preference key, here 7.
        prefs.edit().putInt(BrightnessDefaults.buttonPrefKeys[8], 7).commit();
        run(setBrightness(50));
        run(command(9).putExtra("net.obdator.brightnesscontroldimmer._BUTTON_NAME", "PLUS"));
        assertEquals(57, DimmerService.brightnessState.getBrightnessPercent());
        run(command(9).putExtra("net.obdator.brightnesscontroldimmer._BUTTON_NAME", "MINUS"));
        assertEquals(50, DimmerService.brightnessState.getBrightnessPercent());
        // An unknown command type leaves both the stored state and the raw setting unchanged.
        run(command(42));
        assertEquals(50, DimmerService.brightnessState.getBrightnessPercent());
        assertEquals(127, raw());
    }

    @Test
    public void deactivationAlarmAndPowerButtonEndTheDimming() {
        prefs.edit().putBoolean("net.obdator.brightnesscontroldimmer.KEY_DIMMER_DEACTIVATION_IS_ENABLED", true).commit();
        run(setBrightness(-40));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Firing the scheduled deactivation alarm makes the service start a command that restores
        // automatic mode and removes the overlay.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        runStarted();
        assertTrue(autoMode());
        assertEquals(-1, overlayAlpha());

        run(setBrightness(-40));
        // Two screen off/on pairs, as from pressing the power button, also end the dimming.
        for (int i = 0; i < 4; i++) {
            app.sendBroadcast(new Intent(i % 2 == 0 ? Intent.ACTION_SCREEN_OFF : Intent.ACTION_SCREEN_ON));
        }
        idle();
        runStarted();
        assertTrue(autoMode());
    }

    @Test
    public void notificationButtonsAndShadeClosing() {
        // With shade closing enabled, the plus and minus notification buttons step by 5 without
        // closing the shade, while a preset does close it.
        prefs.edit().putBoolean("pref_show_close_notification_shade_on_click", true).commit();
        run(setBrightness(50));
        run(WidgetHelper.createPlusIntent(app));
        assertEquals(55, DimmerService.brightnessState.getBrightnessPercent());
        run(WidgetHelper.createMinusIntent(app));
        assertEquals(50, DimmerService.brightnessState.getBrightnessPercent());
        assertTrue(shadowOf(app).getBroadcastIntents().stream().noneMatch(i -> Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(i.getAction())));

        // The first preset action carries its default value, -50, and sends
        // ACTION_CLOSE_SYSTEM_DIALOGS.
        run(command(4).setAction(NotificationPresets.presetActions[0]).putExtra(VALUE, NotificationPresets.presetDefaults[0]));
        assertEquals(-50, DimmerService.brightnessState.getBrightnessPercent());
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(i.getAction())));
        run(WidgetHelper.createAutoIntent(app));
        assertTrue(autoMode());
    }

    private Notification notification() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = shadowOf(manager).getAllNotifications();
        // Returns null when nothing is posted, which the last notification assertion relies on.
        return all.isEmpty() ? null : all.get(0);
    }

    /** The notification's brightness text, once the service's 250 ms timer has shown the expected one. */
    private String notificationText(String expected) throws InterruptedException {
        String shown = null;
        // Polls at most 100 times at 50 ms, about 5 s, and returns the last text seen even when it
        // never matched.
        for (int i = 0; i < 100 && !expected.equals(shown); i++) {
            Thread.sleep(50);
            TextView text = notification().contentView.apply(app, null).findViewById(R.id.notification_brightness_value_txt);
            shown = text.getText().toString();
        }
        return shown;
    }

    @Test
    public void foregroundNotificationFollowsShowIconAndImportance() throws InterruptedException {
        // With the notification flag on, the notification uses the controls layout, and the text
        // carries a leading space.
        run(WidgetHelper.buildDimmerIntent(app, 40, true, 1, 2));
        assertEquals(R.layout.notification_controls, notification().contentView.getLayoutId());
        assertEquals(" 40%", notificationText(" 40%"));
        String firstChannel = notification().getChannelId();

        // A new importance deletes the earlier channel and posts on a channel with
        // IMPORTANCE_DEFAULT.
        run(WidgetHelper.buildDimmerIntent(app, 60, true, 1, NotificationManager.IMPORTANCE_DEFAULT));
        assertEquals(" 60%", notificationText(" 60%"));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(manager).isChannelDeleted(firstChannel));
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, manager.getNotificationChannel(notification().getChannelId()).getImportance());

        run(setBrightness(60));
        assertNull(notification());
    }

    @Test
    public void overlayIsLiftedWhileAnExcludedAppIsInFront() throws InterruptedException {
        // Usage stats stand in for the foreground app: the package used most recently counts as
        // the one in front.
        ShadowUsageStatsManager usage = shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE));
        long now = System.currentTimeMillis();
        usage.addUsageStats(UsageStatsManager.INTERVAL_DAILY, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                .setPackageName("com.android.vending").setFirstTimeStamp(now - 1000).setLastTimeStamp(now).setLastTimeUsed(now).build());
        run(setBrightness(-40));
        // The watcher is started by a local broadcast; the loop then waits up to 200 × 50 ms for
        // the overlay to be lifted while the excluded package is in front.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.example.dimmer.START_OVERLAY_EXCLUDED_APP_WATCHER"));
        for (int i = 0; i < 200 && overlayAlpha() != -1; i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(-1, overlayAlpha());

        usage.addUsageStats(UsageStatsManager.INTERVAL_DAILY, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                .setPackageName("com.example.other").setFirstTimeStamp(now - 1000).setLastTimeStamp(now + 1).setLastTimeUsed(now + 1).build());
        for (int i = 0; i < 200 && overlayAlpha() == -1; i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(102, overlayAlpha());
        // The watcher is stopped and the looper idled so that it does not keep running into later
        // tests.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.example.dimmer.STOP_OVERLAY_EXCLUDED_APP_WATCHER"));
        idle();
    }
}
