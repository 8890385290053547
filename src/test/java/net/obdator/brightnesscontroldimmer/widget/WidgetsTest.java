/*
 * Robolectric tests for the home-screen widgets, run through ShadowAppWidgetManager: createWidget
 * runs the provider, and the tests then read and click the views applied from its RemoteViews. A
 * click fires the view's pending intent, and the tests inspect the service intent it starts,
 * mainly its command type and step. Configuration activities store per-widget settings in the
 * "Widget" preferences file under appwidget_<id> for the step and appwidget_transparency_<id> for
 * the transparency, and a later update reads them back.
 */
package net.obdator.brightnesscontroldimmer.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import net.obdator.brightnesscontroldimmer.BaseTest;
import net.obdator.brightnesscontroldimmer.R;
import net.obdator.brightnesscontroldimmer.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest extends BaseTest {

    private static final String TYPE = "net.obdator.brightnesscontroldimmer._INTENT_TYPE";

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    /** The host's update broadcast, handed to the one provider as a launcher does. */
    private void update(AppWidgetProvider provider, int id, Intent intent) {
        provider.onReceive(app, intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));
    }

    private String text(int id, int viewId) {
        return ((TextView) widgets.getViewFor(id).findViewById(viewId)).getText().toString();
    }

    /**
     * Returns the service started by the click's pending intent, or null if the click started
     * none.
     */
    private Intent click(int id, int viewId) {
        widgets.getViewFor(id).findViewById(viewId).performClick();
        return shadowOf(app).getNextStartedService();
    }

    /**
     * The widget id extra is what makes a configure screen go ahead; without it the screen closes
     * cancelled, as the last test shows.
     */
    private <T extends Activity> T configure(Class<T> type, int id) {
        return Robolectric.buildActivity(type, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get();
    }

    /**
     * The host expects RESULT_OK with the same widget id before it keeps the widget.
     */
    private void assertAdded(Activity configure, int id) {
        assertTrue(configure.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(configure).getResultCode());
        assertEquals(id, shadowOf(configure).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
    }

    @Test
    public void brightnessValueWidgetShowsSystemStoredOrAutoAndOpensTheApp() {
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 127);
        int id = widgets.createWidget(WidgetBrightnessVal.class, R.layout.widget_brightness_val);
        // A raw value of 127 is shown as 50% (127 × 100 / 255 = 49.8, rounded).
        assertEquals("50%", text(id, R.id.widget_txt));

        prefs.edit().putInt("net.obdator.brightnesscontroldimmer.KEY_PREVIOUS_BRIGHTNESS_VAL", -20).commit();
        update(new WidgetBrightnessVal(), id, new Intent());
        // Once a previous brightness of -20 is stored, an update shows that value instead of the
        // system one.
        assertEquals("-20%", text(id, R.id.widget_txt));

        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        // Finishing the configure screen updates the widget, which now shows "Auto" because the
        // system is in automatic mode.
        assertAdded(configure(WidgetBrightnessValConfigureActivity.class, id), id);
        assertEquals("Auto", text(id, R.id.widget_txt));

        // Tapping the background opens MainActivity rather than starting the service.
        widgets.getViewFor(id).findViewById(R.id.widget_background).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void notificationWidgetShowsBroadcastOrStoredValueAndSendsNotificationCommands() {
        prefs.edit().putInt("net.obdator.brightnesscontroldimmer.KEY_PREVIOUS_BRIGHTNESS_VAL", 45).commit();
        int id = widgets.createWidget(WidgetNotification.class, R.layout.widget_notification);
        // A value sent with the update, here 33, is shown in place of the stored 45; a plain
        // update falls back to the stored value.
        update(new WidgetNotification(), id, new Intent().putExtra("net.obdator.brightnesscontroldimmer.KEY_BRIGHTNESS_VAL_FOR_LOCK_SCREEN_WIDGET", 33));
        assertEquals("33%", text(id, R.id.notification_brightness_value_txt));
        update(new WidgetNotification(), id, new Intent());
        assertEquals("45%", text(id, R.id.notification_brightness_value_txt));
        assertEquals("-50%", text(id, R.id.notification_btn0));

        Intent preset = click(id, R.id.notification_btn0);
        // A preset button starts command type 4 with its value, -50, the same form
        // DimmerServiceTest uses for presets.
        assertEquals(4, preset.getIntExtra(TYPE, 0));
        assertEquals(-50, preset.getIntExtra("net.obdator.brightnesscontroldimmer.KEY_CURRENT_BRIGHTNESS_VAL", 0));
        assertEquals("net.obdator.brightnesscontroldimmer.ACTIONS_BTNS_NOTIFICATION_CONTROLS_PLUS",
                click(id, R.id.notification_btn_plus).getAction());
        // The auto button sends Integer.MIN_VALUE, the value that selects automatic mode.
        assertEquals(Integer.MIN_VALUE, click(id, R.id.notification_btn_auto)
                .getIntExtra("net.obdator.brightnesscontroldimmer.KEY_CURRENT_BRIGHTNESS_VAL", 0));
    }

    @Test
    public void horizontalWidgetIsConfiguredAndStepsByItsOwnStep() {
        int id = widgets.createWidget(WidgetPlusMinusHorizontal.class, R.layout.widget_plus_minus_horizontal);
        WidgetPlusMinusHorizConfigureActivity screen = configure(WidgetPlusMinusHorizConfigureActivity.class, id);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.fl_widget_preview_horizontal).getVisibility());
        ((SeekBar) screen.findViewById(R.id.seek_bar)).setProgress(4);
        ((SeekBar) screen.findViewById(R.id.seek_bar_transparency)).setProgress(6);
        assertEquals("Transparency: 45%", ((TextView) screen.findViewById(R.id.txt_plus_minus_transparency)).getText().toString());
        // The preview's alpha follows the 45% setting at once.
        assertEquals(0.45f, screen.findViewById(R.id.ll_widget_plus_minus_horizontal).getAlpha(), 0.001f);
        screen.findViewById(R.id.checkbox_show_auto_button).performClick();
        assertTrue(((CheckBox) screen.findViewById(R.id.checkbox_show_auto_button)).isChecked());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_widget_auto_horizontal_widget).getVisibility());
        // addWidget is the button's click handler, and it ignores its view argument here.
        screen.addWidget(null);
        assertAdded(screen, id);

        View widget = widgets.getViewFor(id);
        assertEquals(View.VISIBLE, widget.findViewById(R.id.btn_widget_auto_horizontal_widget).getVisibility());
        // 0x73 is 115, from 45% of 255 = 114.75 rounded, so the background is black at that alpha.
        assertEquals(0x73000000, ((ColorDrawable) widget.findViewById(R.id.ll_widget_plus_minus_horizontal).getBackground()).getColor());
        Intent minus = click(id, R.id.btn_widget_minus);
        // Step position 4 gives a step of 5; minus sends -5 and plus sends 5 under command type 5.
        assertEquals(5, minus.getIntExtra(TYPE, 0));
        assertEquals(-5, minus.getIntExtra("net.obdator.brightnesscontroldimmer.KEY_CHANGE_BRIGHTNESS_BY", 0));
        assertEquals(5, click(id, R.id.btn_widget_plus).getIntExtra("net.obdator.brightnesscontroldimmer.KEY_CHANGE_BRIGHTNESS_BY", 0));

        // The delete broadcast removes this widget's step entry from the widget preferences.
        new WidgetPlusMinusHorizontal().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        assertFalse(app.getSharedPreferences("net.obdator.brightnesscontroldimmer.Widget", 0).contains("appwidget_" + id));
    }

    @Test
    public void verticalWidgetTakesTheDefaultsAndTheNearestBorderForAnOddTransparency() {
        int id = widgets.createWidget(WidgetPlusMinusVertical.class, R.layout.widget_plus_minus_vertical);
        WidgetPlusMinusVertConfigureActivity screen = configure(WidgetPlusMinusVertConfigureActivity.class, id);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.fl_widget_preview_vertical).getVisibility());
        // Adding without changes uses the defaults: a step of 10 and a hidden auto button.
        screen.addWidget(null);
        assertAdded(screen, id);
        assertEquals(10, click(id, R.id.btn_widget_plus).getIntExtra("net.obdator.brightnesscontroldimmer.KEY_CHANGE_BRIGHTNESS_BY", 0));
        assertEquals(View.GONE, widgets.getViewFor(id).findViewById(R.id.btn_widget_auto_vertical_widget).getVisibility());

        // A stored transparency of 43 is drawn with the same 0x73 background as 45.
        app.getSharedPreferences("net.obdator.brightnesscontroldimmer.Widget", 0).edit().putInt("appwidget_transparency_" + id, 43).commit();
        update(new WidgetPlusMinusVertical(), id, new Intent());
        assertEquals(0x73000000, ((ColorDrawable) widgets.getViewFor(id).findViewById(R.id.ll_widget_plus_minus_vertical).getBackground()).getColor());

        // A second widget with its own step leaves the first one's buttons on their step.
        int other = widgets.createWidget(WidgetPlusMinusVertical.class, R.layout.widget_plus_minus_vertical);
        // Steps are stored per widget id, so the second widget's 25 leaves the first one at 10.
        app.getSharedPreferences("net.obdator.brightnesscontroldimmer.Widget", 0).edit().putInt("appwidget_" + other, 25).commit();
        update(new WidgetPlusMinusVertical(), other, new Intent());
        assertEquals(-25, click(other, R.id.btn_widget_minus).getIntExtra("net.obdator.brightnesscontroldimmer.KEY_CHANGE_BRIGHTNESS_BY", 0));
        assertEquals(-10, click(id, R.id.btn_widget_minus).getIntExtra("net.obdator.brightnesscontroldimmer.KEY_CHANGE_BRIGHTNESS_BY", 0));
    }

    @Test
    public void configureScreenWithoutWidgetIdClosesCancelled() {
        // Without a widget id, create alone is enough for the screen to finish with
        // RESULT_CANCELED.
        Activity screen = Robolectric.buildActivity(WidgetPlusMinusHorizConfigureActivity.class, new Intent()).create().get();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }
}
