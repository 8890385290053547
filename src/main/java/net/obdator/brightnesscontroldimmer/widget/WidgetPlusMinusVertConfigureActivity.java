/*
 * Vertical variant of the plus/minus configuration screen. After the shared setup it shows the
 * vertical preview. Its addWidget saves the chosen step and opacity for this widget id, draws the
 * widget once through WidgetPlusMinusVertical.updateWidget, and returns RESULT_OK with the id.
 */
package net.obdator.brightnesscontroldimmer.widget;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import net.obdator.brightnesscontroldimmer.R;

public class WidgetPlusMinusVertConfigureActivity extends PlusMinusConfigureActivity
{

    private View previewView;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        previewView = findViewById(R.id.fl_widget_preview_vertical);
        previewView.setVisibility(View.VISIBLE);
    }

    @Override
    public void addWidget(View v)
    {
        // Both values are stored before the widget is drawn and before the result is returned.
        saveStep(WidgetPlusMinusVertConfigureActivity.this, appWidgetId, plusMinusStep);
        saveTransparency(WidgetPlusMinusVertConfigureActivity.this, appWidgetId, transparencyPercent);

        //first time creating widget
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(WidgetPlusMinusVertConfigureActivity.this);
        WidgetPlusMinusVertical.updateWidget(this, appWidgetManager, appWidgetId);

        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // RESULT_OK with the id replaces the RESULT_CANCELED set in the base onCreate, so the host
        // keeps the widget.
        setResult(RESULT_OK, resultValue);
        finish();
    }
}
