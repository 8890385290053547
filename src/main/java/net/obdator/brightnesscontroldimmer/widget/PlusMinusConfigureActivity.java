/*
 * Configuration screen shared by the horizontal and vertical plus/minus widgets. onCreate reads
 * the widget id from the launching intent and sets up two seek bars: one maps slider positions to
 * a step of 1–50 percent, the other to an opacity of 15–100 percent that also drives the preview
 * alpha. A checkbox shows or hides the auto buttons and writes that choice to default preferences
 * at once. The step and opacity live only in fields until a subclass's addWidget saves them with
 * saveStep and saveTransparency, keyed by widget id. loadStep and loadTransparency read those
 * values back for the widget providers.
 */
package net.obdator.brightnesscontroldimmer.widget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import net.obdator.brightnesscontroldimmer.R;

import logging.Logger;

public abstract class PlusMinusConfigureActivity extends Activity
{
    protected static final String tag = PlusMinusConfigureActivity.class.getSimpleName();

    /**
     * Stays INVALID_APPWIDGET_ID when the intent carries no id, and onCreate then finishes the
     * screen.
     */
    protected int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    protected SeekBar.OnSeekBarChangeListener stepListener;
    /**
     * Step in percent, kept in sync by stepListener; subclasses read it when the widget is added.
     */
    protected int plusMinusStep;
    protected TextView stepHint;
    protected SeekBar stepSeekBar;
    private SeekBar transparencySeekBar;
    /**
     * Percent used as the preview alpha, so 100 means fully opaque; updated by
     * transparencyChangeListener and saved by subclasses.
     */
    protected int transparencyPercent;

    protected SeekBar.OnSeekBarChangeListener transparencyChangeListener;
    private TextView transparencyLabel;
    private TextView horizontalPreviewText;
    private LinearLayout horizontalPreviewLayout;
    private LinearLayout verticalPreviewLayout;
    private FrameLayout horizontalAutoButton;
    private FrameLayout verticalAutoButton;
    private SharedPreferences preferences;

    protected CheckBox showAutoCheckBox;

    /**
     * Deletes only the "appwidget_" + id entry; the transparency value is stored under a different
     * key and is not touched here.
     */
    protected static void removeWidgetPrefs(Context context, int appWidgetId)
    {
        SharedPreferences.Editor prefs = context.getSharedPreferences("net.obdator.brightnesscontroldimmer.Widget", Context.MODE_PRIVATE).edit();
        prefs.remove("appwidget_" + appWidgetId);
        prefs.commit();
    }

    /**
     * Slider position to percent: 0 gives 15, 1 gives 20, 17 gives 15 + 17 * 5 = 100. The zero
     * branch yields the same value the formula would.
     */
    protected static int progressToTransparency(int progress) {
        //transparency should be between 15% - 100% (value in percents)
        return progress == 0 ? 15 : 15 + progress * 5;
    }

    /**
     * Slider position plus one: 0 gives 1, 9 gives 10, 49 gives 50. The prefix increment changes
     * only the local parameter.
     */
    protected int progressToStep(int progress) {
        //step should be between 1% and 50% (value in percents)
        return progress == 0 ? 1 : ++progress;
    }

    /**
     * commit writes synchronously, so the value is stored before the caller draws the widget.
     */
    protected static void saveStep(Context context, int appWidgetId, int step)
    {
        SharedPreferences.Editor prefs = context.getSharedPreferences("net.obdator.brightnesscontroldimmer.Widget", Context.MODE_PRIVATE).edit();
        prefs.putInt("appwidget_" + appWidgetId, step);
        prefs.commit();
    }

    /**
     * Returns 10 when nothing is stored. A stored 0 is also replaced by 10.
     */
    public static int loadStep(Context context, int appWidgetId)
    {
        SharedPreferences prefs = context.getSharedPreferences("net.obdator.brightnesscontroldimmer.Widget", Context.MODE_PRIVATE);
        int step = prefs.getInt("appwidget_" + appWidgetId, 10);
        return step != 0 ? step : 10;
    }

    protected static void saveTransparency(Context context, int appWidgetId, int transparency)
    {
        SharedPreferences.Editor prefs = context.getSharedPreferences("net.obdator.brightnesscontroldimmer.Widget", Context.MODE_PRIVATE).edit();
        prefs.putInt("appwidget_transparency_" + appWidgetId, transparency);
        prefs.commit();
        Logger.debug(tag, "saveTransparencyPercentPref: " +transparency+ " for widget "+appWidgetId);
    }

    /**
     * The default is progressToTransparency(17) = 100, fully opaque. A stored 0 is treated the
     * same way.
     */
    public static int loadTransparency(Context context, int appWidgetId)
    {
        SharedPreferences prefs = context.getSharedPreferences("net.obdator.brightnesscontroldimmer.Widget", Context.MODE_PRIVATE);
        int transparency = prefs.getInt("appwidget_transparency_" + appWidgetId, progressToTransparency(17));
        return transparency != 0 ? transparency : progressToTransparency(17);
    }

    /**
     * Builds the label for a slider position; for example, 17 becomes the label text followed by "
     * 100%".
     */
    protected String transparencyText(int progress)
    {
        String transparencyText = getString(R.string.txt_plus_minus_transparency);
        return (transparencyText + " " + progressToTransparency(progress) + "%");
    }

    protected String stepTextLabel(int progress) {
        String stepText = getString(R.string.txt_plus_minus_step);
        return (stepText + " " + progressToStep(progress) + "%");
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Set first so that the early finish below, or leaving with back, reports a cancel and the
        // host drops the widget.
        setResult(RESULT_CANCELED);

        setContentView(R.layout.widget_plus_minus_configure);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            appWidgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        // If they gave us an intent without the widget id, just bail.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
            return;
        }

        horizontalPreviewText = findViewById(R.id.txt_plus_minus_horizontal_preview);
        horizontalPreviewLayout = findViewById(R.id.ll_widget_plus_minus_horizontal);
        verticalPreviewLayout = findViewById(R.id.ll_widget_plus_minus_vertical);

        transparencyLabel = findViewById(R.id.txt_plus_minus_transparency);
        transparencySeekBar = findViewById(R.id.seek_bar_transparency);

        horizontalAutoButton = findViewById(R.id.btn_widget_auto_horizontal_widget);
        verticalAutoButton = findViewById(R.id.btn_widget_auto_vertical_widget);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        showAutoCheckBox = findViewById(R.id.checkbox_show_auto_button);
        // The key is per widget and defaults to false, so a new widget starts with its auto
        // buttons hidden.
        boolean showAuto = preferences.getBoolean("net.obdator.brightnesscontroldimmer.KEY_WIDGET_PLUS_MINUS_SHOW_AUTO_" + appWidgetId, false);
        showAutoCheckBox.setChecked(showAuto);
        // Applied before the listener is attached, so setting the initial state triggers no
        // preference write.
        setAutoButtonsVisible(showAuto);
        showAutoCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Saved immediately, unlike step and opacity, which are stored only when addWidget
                // runs.
                preferences.edit().putBoolean("net.obdator.brightnesscontroldimmer.KEY_WIDGET_PLUS_MINUS_SHOW_AUTO_" + appWidgetId, buttonView.isChecked()).commit();
                setAutoButtonsVisible(isChecked);
            }
        });

        stepHint = findViewById(R.id.txt_plus_minus_step_hint);
        stepSeekBar = findViewById(R.id.seek_bar);

        stepSeekBar.setProgress(9); //default percent value is 10 (value in percents)
        stepSeekBar.setMax(49); //max step is 50%
        // The listener is attached only later, so the first value and hint are set by hand:
        // progressToStep(9) = 10.
        plusMinusStep = progressToStep(9);
        stepHint.setText(stepTextLabel(9));

        stepListener = new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Logger.debug(tag, "seekBar PlusMinusStep: onStopTrackingTouch");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                Logger.debug(tag, "seekBar PlusMinusStep: onStartTrackingTouch");
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Logger.debug(tag, "SeekBar PlusMinusStep: onProgressChanged: " + progress + ", fromUser: " + fromUser);
                plusMinusStep = progressToStep(progress);
                // Gives the same text as stepTextLabel, built from the value already computed.
                stepHint.setText(getString(R.string.txt_plus_minus_step) + " " + plusMinusStep + "%");
            }
        };

        stepSeekBar.setOnSeekBarChangeListener(stepListener);

        //transparency percent configuration
        transparencySeekBar.setMax(17);
        // With max 17 and progress 17 the default is 100 percent. The listener is not attached
        // yet, so the field, label and preview are set by hand below.
        transparencySeekBar.setProgress(17);
        transparencyPercent = progressToTransparency(17);
        transparencyLabel.setText(transparencyText(17));
        setPreviewAlpha(transparencyPercent);

        transparencyChangeListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Logger.debug(tag, "SeekBar Transparency: onProgressChanged: "+progress+", fromUser: "+fromUser);
                transparencyPercent = progressToTransparency(progress);
                transparencyLabel.setText(getString(R.string.txt_plus_minus_transparency) + " " + transparencyPercent + "%");
                setPreviewAlpha(transparencyPercent);
            }
        };
        transparencySeekBar.setOnSeekBarChangeListener(transparencyChangeListener);
    }

    private void setAutoButtonsVisible(boolean visible)
    {
        horizontalAutoButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        verticalAutoButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setPreviewAlpha(int transparencyPercent) {
        // The float cast keeps this from being integer division, so 15 becomes 0.15 instead of 0.
        horizontalPreviewLayout.setAlpha((float)transparencyPercent / 100);
        verticalPreviewLayout.setAlpha((float)transparencyPercent / 100);
    }

    /**
     * Takes the clicked View, as a click handler does. Subclasses save the values, draw the widget
     * and set the result here.
     */
    public abstract void addWidget(View v);
}
