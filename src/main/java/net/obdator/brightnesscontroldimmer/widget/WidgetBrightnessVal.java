package net.obdator.brightnesscontroldimmer.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.RemoteViews;

import androidx.preference.PreferenceManager;

import app.widgetview.WidgetHelper;

import brightness.BrightnessSettings;

import net.obdator.brightnesscontroldimmer.R;

import logging.Logger;

/**
 * Shows the current brightness as text, or the auto label while automatic brightness is on.
 */
public class WidgetBrightnessVal extends AppWidgetProvider
{
    private final String tag = getClass().getSimpleName();

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
    {
        Logger.debug(tag, "widget: onUpdate");

        for (int widgetId : appWidgetIds) {
            // Every id in the batch gets the same text, since it depends only on global brightness
            // state.
            String valText = getBrightnessText(context);
            RemoteViews views = WidgetHelper.createBrightnessValueViews(context, valText);
            appWidgetManager.updateAppWidget(widgetId, views);
        }
    }

    private String getBrightnessText(Context context) {
        String brightnessVal;
        ContentResolver cResolver = context.getContentResolver();
        SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(context);
        if(BrightnessSettings.isBrightnessAuto(cResolver)) {
            brightnessVal = context.getString(R.string.txt_auto);
        }
        else {
            // -100 means no previous value has been stored yet, so the live system brightness is
            // read instead.
            int valDefault = sPref.getInt("net.obdator.brightnesscontroldimmer.KEY_PREVIOUS_BRIGHTNESS_VAL", -100);
            if(valDefault == -100) //first run
                valDefault = BrightnessSettings.readBrightnessPercent(cResolver);
            String percentage = BrightnessSettings.formatBrightness(context, valDefault);
            brightnessVal = percentage;
        }
        return brightnessVal;
    }
}
