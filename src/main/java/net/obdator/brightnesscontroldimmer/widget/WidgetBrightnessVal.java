/*
 * Home-screen provider that shows the current brightness as text. On each update it builds views
 * from BrightnessSettings.getBrightnessText through WidgetHelper and pushes them to every listed
 * widget id.
 */
package net.obdator.brightnesscontroldimmer.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.widget.RemoteViews;

import app.widgetview.WidgetHelper;

import brightness.BrightnessSettings;

import logging.Logger;

public class WidgetBrightnessVal extends AppWidgetProvider
{
    private final String tag = getClass().getSimpleName();

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
    {
        Logger.debug(tag, "widget: onUpdate");

        for (int widgetId : appWidgetIds) {
            // The text is read again for each id inside the loop.
            String valText = BrightnessSettings.getBrightnessText(context);
            RemoteViews views = WidgetHelper.createBrightnessValueViews(context, valText);
            appWidgetManager.updateAppWidget(widgetId, views);
        }
    }
}
