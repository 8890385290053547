/*
 * Configuration screen for the brightness-value widget that shows no UI of its own. In onCreate it
 * draws the widget once with the current brightness text, returns RESULT_OK with the widget id and
 * finishes right away.
 */
package net.obdator.brightnesscontroldimmer.widget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RemoteViews;

import app.widgetview.WidgetHelper;

import brightness.BrightnessSettings;

import logging.Logger;

public class WidgetBrightnessValConfigureActivity extends Activity
{
    private final String tag = getClass().getSimpleName();

    int appWidgetId;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Logger.debug(tag, "widget: onCreate");
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // With no extras the field keeps its default of 0. With extras but no id it becomes
            // INVALID_APPWIDGET_ID. Either way, the update and the OK result still follow.
            appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        String brightnessText = BrightnessSettings.getBrightnessText(this);
        RemoteViews views = WidgetHelper.createBrightnessValueViews(this, brightnessText);
        // The host does not send an update for a widget that has a configuration activity when it
        // is first added, so the views are pushed here.
        appWidgetManager.updateAppWidget(appWidgetId, views);

        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        setResult(RESULT_OK, resultValue);
        finish();
    }

}
