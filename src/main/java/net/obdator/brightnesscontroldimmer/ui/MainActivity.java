package net.obdator.brightnesscontroldimmer.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.PreferenceManager;

import app.widgetview.WidgetHelper;

import brightness.BrightnessSettings;

import net.obdator.brightnesscontroldimmer.service.DimmerService;

/**
 * The launcher entry. With the permissions it starts DimmerService with the stored brightness;
 * without them it opens the permission screen, which comes back here once they are granted.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (WidgetHelper.ensurePermissionsWithAction(this, Intent.ACTION_MAIN)) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
            int brightness = preferences.getInt("net.obdator.brightnesscontroldimmer.KEY_PREVIOUS_BRIGHTNESS_VAL",
                    BrightnessSettings.readBrightnessPercent(getContentResolver()));
            DimmerService.startDimmerService(this, preferences.getBoolean("pref_show_icon", false), brightness);
        }
    }
}
