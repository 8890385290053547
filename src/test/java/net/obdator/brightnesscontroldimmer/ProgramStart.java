/*
 * A Robolectric run of the launch path that prints what results. It resolves the launcher activity
 * from the manifest and runs it, then runs any service that activity started. It prints the
 * application class, the system brightness and mode, DimmerService's state text, and the
 * brightness text of each posted notification.
 */
package net.obdator.brightnesscontroldimmer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.provider.Settings;
import android.widget.TextView;

import net.obdator.brightnesscontroldimmer.service.DimmerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

/**
 * The README's start command: the program in its host. The application comes from the manifest;
 * the activity that answers the MAIN/LAUNCHER intent is started, the service that it starts is run,
 * and what the program then shows is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgramStart extends BaseTest {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the user grants the two permissions on the permission screen
        ShadowSettings.setCanDrawOverlays(true);

        // setPackage limits resolution to this app; get(0) takes the first match and throws if the
        // manifest declares no launcher activity.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().queryIntentActivities(launcher, 0).get(0);
        launcher.setClassName(app, info.activityInfo.name);
        // setup drives the activity through create, start and resume, so its onCreate runs the
        // permission check and may start the service.
        Robolectric.buildActivity((Class<Activity>) Class.forName(info.activityInfo.name), launcher).setup();
        System.out.println("Application: " + app.getClass().getName());
        System.out.println("Launcher activity: " + info.activityInfo.name);

        // Robolectric only records the started service, so it is built and run here by hand; null
        // means the activity started none.
        Intent started = shadowOf(app).getNextStartedService();
        if (started != null) {
            // startCommand(0, 1) passes no flags and start id 1.
            Robolectric.buildService(DimmerService.class, started).create().startCommand(0, 1);
            // Idling runs whatever the service posted to the main looper before the state is read.
            shadowOf(app.getMainLooper()).idle();
        }
        // -1 marks a setting that was never written.
        int raw = Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1);
        int mode = Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, -1);
        System.out.println("System brightness: " + raw + " (raw), mode: "
                + (mode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC ? "automatic" : "manual"));
        // brightnessState is a static field, so it is read without a service instance.
        System.out.println("Dimmer state: " + DimmerService.brightnessState.getDisplayText(app).trim());

        NotificationManager notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification notification : shadowOf(notificationManager).getAllNotifications()) {
            // The notification's custom content view is inflated so that its brightness value text
            // can be read.
            TextView text = notification.contentView.apply(app, null).findViewById(R.id.notification_brightness_value_txt);
            System.out.println("Notification: brightness controls, showing \"" + text.getText().toString().trim() + "\"");
        }
        // Printed only when no notification was posted at all.
        if (shadowOf(notificationManager).size() == 0) {
            System.out.println("Notification: none (pref_show_icon is off)");
        }
    }
}
