/*
 * Provider that draws a brightness percentage through WidgetHelper.createNotificationViews.
 * onReceive takes the value from an update broadcast into a static field before the base class
 * dispatches to onUpdate. onUpdate then draws every id with that value. The number 101 marks that
 * no value arrived, and the last brightness saved in default preferences is used instead.
 */
package net.obdator.brightnesscontroldimmer.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.RemoteViews;

import androidx.preference.PreferenceManager;

import app.widgetview.WidgetHelper;

import logging.Logger;

public class WidgetNotification extends AppWidgetProvider
{
    private static final String tag = WidgetNotification.class.getSimpleName();
    /**
     * Static, so it is shared by every instance in the process and kept between broadcasts. An
     * update broadcast without the extra sets it to 101.
     */
    private static int currentBrightnessPercent;

    @Override
    public void onEnabled(Context context) {

    }

    @Override
    public void onDisabled(Context context) {

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if(action.equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {
            // Read before super.onReceive so that onUpdate, which the base class calls for this
            // action, sees the new value.
            currentBrightnessPercent = intent.getIntExtra("net.obdator.brightnesscontroldimmer.KEY_BRIGHTNESS_VAL_FOR_LOCK_SCREEN_WIDGET",
                    101);
        }
        super.onReceive(context, intent);
    }


    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
    {
        for(int appWidgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, appWidgetId);
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {

    }

    public static void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId)
    {
        Logger.debug(tag, "updateAppWidget");
        SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(context);

        RemoteViews views;
        // Any value other than 101 is drawn as given.
        if(currentBrightnessPercent != 101) {
            Logger.debug(tag, "updateAppWidget: VALUE_NOT_SET: currentBrightnessPercent:" +currentBrightnessPercent);
            views = WidgetHelper.createNotificationViews(context, currentBrightnessPercent, sPref);
        }
        else {
            // Falls back to 0 when no previous brightness has been saved.
            int previousBrightnessPercent = sPref.getInt("net.obdator.brightnesscontroldimmer.KEY_PREVIOUS_BRIGHTNESS_VAL", 0); //get previous brightness
            Logger.debug(tag, "updateAppWidget: settings: previousBrightnessPercent:" +previousBrightnessPercent);
            views = WidgetHelper.createNotificationViews(context, previousBrightnessPercent, sPref);
        }

        appWidgetManager.updateAppWidget(appWidgetId, views);
    }
}
