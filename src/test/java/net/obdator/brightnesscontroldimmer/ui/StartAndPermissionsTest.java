/*
 * Robolectric tests for how the app starts and for the permission screen. The launcher activity
 * either starts DimmerService with the stored brightness, when overlay permission is granted, or
 * hands over to PermissionConfigurationActivity and finishes. A command sent to the service
 * without permission writes nothing and opens the permission screen in a close-only mode. The
 * permission screen opens the system settings pages and, once permission is granted, returns to
 * MainActivity when it resumes.
 */
package net.obdator.brightnesscontroldimmer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.provider.Settings;

import app.widgetview.WidgetHelper;

import net.obdator.brightnesscontroldimmer.BaseTest;
import net.obdator.brightnesscontroldimmer.R;
import net.obdator.brightnesscontroldimmer.service.DimmerService;
import net.obdator.brightnesscontroldimmer.ui.permissions.PermissionConfigurationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class StartAndPermissionsTest extends BaseTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Looks up the launcher activity from the manifest, checks that it is MainActivity, and builds
     * that activity with the same launcher intent.
     */
    private Activity launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        String name = app.getPackageManager().queryIntentActivities(launcher, 0).get(0).activityInfo.name;
        assertEquals(MainActivity.class.getName(), name);
        return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    @Test
    public void launcherStartsTheServiceWithTheStoredBrightness() {
        // Only this test grants overlay permission; the next test relies on it being off by
        // default.
        ShadowSettings.setCanDrawOverlays(true);
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putInt("net.obdator.brightnesscontroldimmer.KEY_PREVIOUS_BRIGHTNESS_VAL", -30)
                .putBoolean("pref_show_icon", true).commit();
        launch();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(DimmerService.class.getName(), started.getComponent().getClassName());
        // The launcher sends command type 1 with the stored previous brightness, -30, and copies
        // the show-icon preference into the intent.
        assertEquals(1, started.getIntExtra("net.obdator.brightnesscontroldimmer._INTENT_TYPE", 0));
        assertEquals(-30, started.getIntExtra("net.obdator.brightnesscontroldimmer.KEY_CURRENT_BRIGHTNESS_VAL", 0));
        assertTrue(started.getBooleanExtra("pref_show_icon", false));
    }

    @Test
    public void withoutPermissionsTheLauncherAndCommandsOpenThePermissionScreen() {
        Activity main = launch();
        Intent opened = shadowOf(app).getNextStartedActivity();
        // Without permission, the permission screen is opened, MainActivity finishes, and no
        // service is started.
        assertEquals(PermissionConfigurationActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertNull(shadowOf(app).getNextStartedService());

        // A command sent straight to the service is refused too: no brightness is written, and the
        // permission screen is opened with the close-only action.
        Robolectric.buildService(DimmerService.class, WidgetHelper.buildDimmerIntent(app, 50, false, 1, 2)).create().startCommand(0, 1);
        assertEquals(-1, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
        assertEquals("ACTION_CLOSE_PERMISSION_CONFIG_ONLY", shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void permissionScreenOpensTheSystemScreensAndClosesOnceGranted() {
        ActivityController<PermissionConfigurationActivity> controller = Robolectric.buildActivity(
                PermissionConfigurationActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        PermissionConfigurationActivity screen = controller.get();
        screen.findViewById(R.id.btn_write_settings_permission).performClick();
        // Each button opens its system settings page, and the screen stays open while permission
        // is still missing.
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
        screen.findViewById(R.id.btn_overlay_permission).performClick();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(screen).getNextStartedActivity().getAction());
        assertFalse(screen.isFinishing());

        ShadowSettings.setCanDrawOverlays(true);
        // Resuming after the grant finishes the screen and starts MainActivity.
        controller.pause().resume();
        assertTrue(screen.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // Opened with the close-only action, the screen finishes at once and starts nothing.
        PermissionConfigurationActivity closeOnly = Robolectric.buildActivity(PermissionConfigurationActivity.class,
                new Intent("ACTION_CLOSE_PERMISSION_CONFIG_ONLY")).setup().get();
        assertTrue(closeOnly.isFinishing());
        assertNull(shadowOf(closeOnly).getNextStartedActivity());
    }
}
