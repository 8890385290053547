/*
 * A screen whose two buttons open this app's system pages for modifying system settings and for
 * drawing over other apps. Each time it resumes, including on return from those pages, it checks
 * WidgetHelper.hasOverlayPermissions. When that passes, it finishes, first starting MainActivity
 * unless its intent action is ACTION_CLOSE_PERMISSION_CONFIG_ONLY.
 */
package net.obdator.brightnesscontroldimmer.ui.permissions;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import app.widgetview.WidgetHelper;

import net.obdator.brightnesscontroldimmer.R;
import net.obdator.brightnesscontroldimmer.ui.MainActivity;

/**
 * Asks for the write-settings and draw-over-apps permissions. Once both are granted it closes and,
 * unless it was opened with ACTION_CLOSE_PERMISSION_CONFIG_ONLY, returns to MainActivity.
 */
public class PermissionConfigurationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_configuration);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked in onResume rather than onCreate, so coming back from a settings page checks the
        // permissions again.
        if (WidgetHelper.hasOverlayPermissions(this)) {
            if (!"ACTION_CLOSE_PERMISSION_CONFIG_ONLY".equals(getIntent().getAction())) {
                startActivity(new Intent(this, MainActivity.class));
            }
            finish();
        }
    }

    public void openWriteSettings(View view) {
        // The package: URI opens the page for this app rather than the list of all apps.
        startActivity(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getPackageName())));
    }

    public void openOverlaySettings(View view) {
        startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())));
    }
}
