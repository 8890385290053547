/*
 * Builds the intents, pending intents and RemoteViews that the brightness widgets and the
 * brightness notification use to send commands to DimmerService, plus small device, permission,
 * unit and store helpers. For the plus/minus widget, updatePlusMinusWidget loads each widget's
 * step and transparency, wires its buttons through the create*Intent methods and
 * getServicePendingIntent, picks resources from the two transparency maps via findClosestValue,
 * and pushes the result to the widget host. For the notification, createNotificationViews binds
 * the preset, auto, plus and minus buttons the same way. scheduleAlarm and cancelAlarm form a pair
 * around one service PendingIntent, and the permission helpers send the user to
 * PermissionConfigurationActivity when access is missing.
 */
package app.widgetview;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.preference.PreferenceManager;

import notifications.IconManager;

import brightness.BrightnessSettings;

import logging.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.obdator.brightnesscontroldimmer.R;
import net.obdator.brightnesscontroldimmer.service.DimmerService;
import net.obdator.brightnesscontroldimmer.ui.MainActivity;
import net.obdator.brightnesscontroldimmer.ui.permissions.PermissionConfigurationActivity;

/**
 * All members are static, so the class is used only as a holder of helpers. The two maps below are
 * static and read by every widget update.
 */
public class WidgetHelper {

    private static final String TAG = WidgetHelper.class.getSimpleName();


    /**
     * Key - transparency percent; Value - R.color.widget_plus_minus_border_*
     */
    public static Map<Integer, Integer> widgetBorderColors = new HashMap<Integer, Integer>() {{
        // Keys are transparency percents from 15 to 100 in steps of 5. A loaded transparency that
        // is not a key is mapped to the nearest key through findClosestValue, so any int still
        // resolves to a border color.
        put(15, R.color.widget_plus_minus_border_percent15_alpha38_hex26);
        put(20, R.color.widget_plus_minus_border_percent20_alpha51_hex33);
        put(25, R.color.widget_plus_minus_border_percent25_alpha64_hex40);
        put(30, R.color.widget_plus_minus_border_percent30_alpha76_hex4c);
        put(35, R.color.widget_plus_minus_border_percent35_alpha89_hex59);
        put(40, R.color.widget_plus_minus_border_percent40_alpha102_hex66);
        put(45, R.color.widget_plus_minus_border_percent45_alpha115_hex73);
        put(50, R.color.widget_plus_minus_border_percent50_alpha128_hex80);
        put(55, R.color.widget_plus_minus_border_percent55_alpha140_hex8c);
        put(60, R.color.widget_plus_minus_border_percent60_alpha153_hex99);
        put(65, R.color.widget_plus_minus_border_percent65_alpha166_hexa6);
        put(70, R.color.widget_plus_minus_border_percent70_alpha178_hexb2);
        put(75, R.color.widget_plus_minus_border_percent75_alpha191_hexbf);
        put(80, R.color.widget_plus_minus_border_percent80_alpha204_hexcc);
        put(85, R.color.widget_plus_minus_border_percent85_alpha217_hexd9);
        put(90, R.color.widget_plus_minus_border_percent90_alpha230_hexe6);
        put(95, R.color.widget_plus_minus_border_percent95_alpha242_hexf2);
        put(100, R.color.widget_plus_minus_border_perscent100_alpha255_hexff);
    }};

    /**
     * Key - transparency percent; Value - R.drawable.selector_widget_plus_minus_alpha_*
     */
    public static Map<Integer, Integer> widgetButtonBackgrounds = new HashMap<Integer, Integer>() {{
        // Keys match widgetBorderColors, so one transparency level selects both the border color
        // and the button background selector of the same level.
        put(15, R.drawable.selector_widget_plus_minus_alpha_38);
        put(20, R.drawable.selector_widget_plus_minus_alpha_51);
        put(25, R.drawable.selector_widget_plus_minus_alpha_64);
        put(30, R.drawable.selector_widget_plus_minus_alpha_76);
        put(35, R.drawable.selector_widget_plus_minus_alpha_89);
        put(40, R.drawable.selector_widget_plus_minus_alpha_102);
        put(45, R.drawable.selector_widget_plus_minus_alpha_115);
        put(50, R.drawable.selector_widget_plus_minus_alpha_128);
        put(55, R.drawable.selector_widget_plus_minus_alpha_140);
        put(60, R.drawable.selector_widget_plus_minus_alpha_153);
        put(65, R.drawable.selector_widget_plus_minus_alpha_166);
        put(70, R.drawable.selector_widget_plus_minus_alpha_178);
        put(75, R.drawable.selector_widget_plus_minus_alpha_191);
        put(80, R.drawable.selector_widget_plus_minus_alpha_204);
        put(85, R.drawable.selector_widget_plus_minus_alpha_217);
        put(90, R.drawable.selector_widget_plus_minus_alpha_230);
        put(95, R.drawable.selector_widget_plus_minus_alpha_242);
        put(100, R.drawable.selector_widget_plus_minus_alpha_255);
    }};

    /**
     * Converts the delay that scheduleAlarm receives; the existing example there shows the
     * arithmetic.
     */
    private static long minutesToMillis(int minutes) {
        return minutes * 1000 * 60;
    }

    /**
     * Builds the same service intent as createNotificationIntent and wraps it with request code 0.
     * Because the target, action and request code never vary, repeated calls return the same
     * PendingIntent, and AlarmManager.set with an equal PendingIntent replaces any alarm already
     * pending. Callers keep the returned PendingIntent to pass to cancelAlarm.
     */
    public static PendingIntent scheduleAlarm(Context context, boolean showIcon, int delayMins) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = buildDimmerIntent(context, Integer.MIN_VALUE, showIcon, 6, IconManager.getImportance(context));
        PendingIntent launchIntent = getServicePendingIntent(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Example: a delay of 5 minutes gives 5 * 1000 * 60 = 300000 ms.
        long delayMillis = minutesToMillis(delayMins);
        // ELAPSED_REALTIME counts from boot including sleep and does not wake the device; an alarm
        // due while asleep is delivered when the device next wakes.
        alarmManager.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + delayMillis, launchIntent);

        return launchIntent;
    }

    /**
     * A new random UUID is appended on every call, so two calls return different ids even on the
     * same device. The result looks like "device:<model>_api:<sdk>_iid:<uuid>", with the prefix
     * "emulator:" when isEmulator matches.
     */
    public static String buildDeviceId() {
        if (isEmulator()) {
            return String.format("emulator:%s_api:%s_iid:%s",
                    Build.MODEL, Build.VERSION.SDK_INT, UUID.randomUUID().toString());
        }
        return String.format("device:%s_api:%s_iid:%s",
                Build.MODEL, Build.VERSION.SDK_INT, UUID.randomUUID().toString());
    }

    /**
     * Returns true as soon as any single Build field check matches; the brand and device test only
     * counts when both start with "generic".
     */
    public static boolean isEmulator() {
        return Build.FINGERPRINT.contains("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT)
                ;
    }

    /**
     * The -1 default means a widget whose options carry no host category never compares equal to
     * the keyguard category.
     */
    public static boolean isKeyguardWidget(AppWidgetManager appWidgetManager, int appWidgetId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {// keyguard host category is only checked on API 17 to 20
            Bundle options = appWidgetManager.getAppWidgetOptions(appWidgetId);
            return options.getInt(AppWidgetManager.OPTION_APPWIDGET_HOST_CATEGORY, -1) == AppWidgetProviderInfo.WIDGET_CATEGORY_KEYGUARD;
        } else {
            return false;
        }
    }

    /**
     * Any exception from the launch-intent lookup or from startActivity is caught and only logged,
     * so callers receive no sign of failure; isGameInstalled can be checked first.
     */
    public static void launchBallsPuzzle(Context context) {
        try {
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(
                    "net.obdator.ballspuzzle3d"
            );
            context.startActivity(launchIntent);
        } catch (Exception e) {
            Logger.error(TAG, "Failed to launch game: " + e.getMessage());
        }
    }


    /**
     * A null package manager is treated as not installed rather than passed on to
     * isPackageInstalled.
     */
    public static boolean isGameInstalled(PackageManager packageManager) {
        if (packageManager == null) {
            return false;
        }
        boolean myGameInstalled = isPackageInstalled(packageManager, "net.obdator.ballspuzzle3d");
        Logger.debug(TAG, "isMyGameInstalled: " + myGameInstalled);
        return myGameInstalled;
    }

    /**
     * Order matters: the per-widget step and transparency are loaded first because the button
     * intents and resource choices depend on them, and updateAppWidget comes last because nothing
     * set on views reaches the widget host until then.
     */
    public static void updatePlusMinusWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId, RemoteViews views) {
        int step = net.obdator.brightnesscontroldimmer.widget.PlusMinusConfigureActivity.loadStep(context, appWidgetId);
        int widgetTransparency = net.obdator.brightnesscontroldimmer.widget.PlusMinusConfigureActivity.loadTransparency(context, appWidgetId);

        Intent intent;

        // minus button
        intent = WidgetHelper.createWidgetMinusIntent(context, step);
        intent.setAction("WIDGET_BTN_MINUS");
        // Pending intents are matched by request code, target and action, never by extras, so the
        // distinct "WIDGET_BTN_MINUS" and "WIDGET_BTN_PLUS" actions keep the two buttons apart and
        // the widget id as request code keeps each widget's step. Without them they would share
        // one PendingIntent, FLAG_UPDATE_CURRENT would overwrite its extras, and all would send
        // the same step.
        views.setOnClickPendingIntent(R.id.btn_widget_minus, WidgetHelper.getServicePendingIntent(context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT));

        // plus button
        intent = WidgetHelper.createWidgetPlusIntent(context, step);
        intent.setAction("WIDGET_BTN_PLUS");
        // Same request code as the minus button; only the different action keeps this
        // PendingIntent separate from the minus one.
        views.setOnClickPendingIntent(R.id.btn_widget_plus, WidgetHelper.getServicePendingIntent(context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT));

        // auto button
        Intent autoIntent = WidgetHelper.createAutoIntent(context);
        // Request code 0 and the fixed auto action make this the same PendingIntent that
        // bindAutoButton installs in the notification, which works because its extras never depend
        // on the widget.
        PendingIntent servicePendingIntent = WidgetHelper.getServicePendingIntent(context, 0, autoIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.btn_widget_auto_horizontal_widget, servicePendingIntent);
        views.setOnClickPendingIntent(R.id.btn_widget_auto_vertical_widget, servicePendingIntent);
        views.setOnClickPendingIntent(R.id.btn_widget_auto, servicePendingIntent);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The global key controls only btn_widget_auto, while the per-widget key below controls
        // the horizontal and vertical auto buttons. Both default to false, so the buttons stay
        // hidden until enabled.
        boolean showAutoBtn = preferences.getBoolean("net.obdator.brightnesscontroldimmer.KEY_WIDGET_PLUS_MINUS_SHOW_AUTO", false);
        // For widget id 42 the key becomes the base key followed by "_42", so each widget keeps
        // its own setting.
        boolean showAutoBtnWidget = preferences.getBoolean("net.obdator.brightnesscontroldimmer.KEY_WIDGET_PLUS_MINUS_SHOW_AUTO_" + appWidgetId, false);
        views.setViewVisibility(R.id.btn_widget_auto_horizontal_widget, showAutoBtnWidget ? View.VISIBLE : View.GONE);
        views.setViewVisibility(R.id.btn_widget_auto_vertical_widget, showAutoBtnWidget ? View.VISIBLE : View.GONE);
        views.setViewVisibility(R.id.btn_widget_auto, showAutoBtn ? View.VISIBLE : View.GONE);

        int widgetBorderResId;
        // Example: a transparency of 40 is a key and is used directly; 12 falls back to 15 and 103
        // to 100. Keys are 5 apart, so an int can never sit exactly between two of them and the
        // closest key is always unique.
        if (widgetBorderColors.containsKey(widgetTransparency)) {
            widgetBorderResId = widgetBorderColors.get(widgetTransparency);
        } else {
            widgetBorderResId = widgetBorderColors.get(findClosestValue(widgetTransparency, widgetBorderColors.keySet().toArray(new Integer[0])));
        }

        int widgetBgResId;
        // The background lookup runs separately with the same fallback as the border, so both
        // choices come out at the same level.
        if (widgetButtonBackgrounds.containsKey(widgetTransparency)) {
            widgetBgResId = widgetButtonBackgrounds.get(widgetTransparency);
        } else {
            widgetBgResId = widgetButtonBackgrounds.get(findClosestValue(widgetTransparency, widgetButtonBackgrounds.keySet().toArray(new Integer[0])));
        }

        Logger.debug(TAG, "updatePlusMinusWidget: widgetTransparency: " + widgetTransparency);

        {
            // setInt invokes setBackgroundResource on the view inside the host process. Both the
            // horizontal and the vertical container receive the border.
            views.setInt(R.id.ll_widget_plus_minus_horizontal, "setBackgroundResource", widgetBorderResId);
            views.setInt(R.id.ll_widget_plus_minus_vertical, "setBackgroundResource", widgetBorderResId);
        }

        {
            // The auto buttons get the background even while hidden, so they already match if they
            // are made visible later.
            views.setInt(R.id.btn_widget_minus, "setBackgroundResource", widgetBgResId);
            views.setInt(R.id.btn_widget_auto_horizontal_widget, "setBackgroundResource", widgetBgResId);
            views.setInt(R.id.btn_widget_auto_vertical_widget, "setBackgroundResource", widgetBgResId);
            views.setInt(R.id.btn_widget_plus, "setBackgroundResource", widgetBgResId);
        }

        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    /**
     * getPackageInfo throws NameNotFoundException for an unknown package, which is the only path
     * that leaves the result false; any other exception propagates to the caller.
     */
    public static boolean isPackageInstalled(PackageManager packageManager, String packageName) {
        boolean packageInstalled = false;
        try {
            packageManager.getPackageInfo(packageName, 0);
            packageInstalled = true;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return packageInstalled;
    }

    /**
     * Produces the same extras as the intent scheduleAlarm wraps: brightness Integer.MIN_VALUE,
     * type 6 and the current notification importance.
     */
    public static Intent createNotificationIntent(Context context, boolean showIcon) {
        return buildDimmerIntent(context, Integer.MIN_VALUE, showIcon, 6, IconManager.getImportance(context));
    }

    /**
     * Sets extras only and no action, so PendingIntents built from two such intents with the same
     * request code match each other whatever their extras hold.
     */
    public static Intent buildDimmerIntent(Context context, int brightness, boolean showIcon, int type, int notificationImportance) {
        Intent intent = new Intent(context, DimmerService.class);
        intent.putExtra("net.obdator.brightnesscontroldimmer._INTENT_TYPE", type);
        intent.putExtra("net.obdator.brightnesscontroldimmer.KEY_CURRENT_BRIGHTNESS_VAL", brightness);
        intent.putExtra("pref_show_icon", showIcon);
        intent.putExtra("pref_notification_importance", notificationImportance);
        return intent;
    }

    /**
     * Below API 23 this returns true without any check. From API 23 on, both the system-settings
     * write permission and the overlay permission must be granted.
     */
    public static boolean hasOverlayPermissions(Context context) {
        return (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) ||
                (Settings.System.canWrite(context) && Settings.canDrawOverlays(context));
    }

    /**
     * Clicking the image opens MainActivity; the four bind calls attach the preset, auto, plus and
     * minus PendingIntents before the current value text is set.
     */
    public static RemoteViews createNotificationViews(Context context, int currentValue, SharedPreferences prefs) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_notification);
        // Open MainActivity when user clicks at image
        Intent openMainActivity = new Intent(context, MainActivity.class);
        // A PendingIntent started from a notification has no activity context, so the new-task
        // flag is needed to launch MainActivity.
        openMainActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // With flags 0 an existing matching PendingIntent is reused unchanged.
        // createBrightnessValueViews builds the same target with no action and request code 0, so
        // both share it.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, openMainActivity, 0);

        views.setOnClickPendingIntent(R.id.image_layout, pendingIntent);
        bindPresetButtons(views, context, prefs);
        bindAutoButton(views, context);
        bindPlusButton(views, context);
        bindMinusButton(views, context);


        String valueText = BrightnessSettings.formatBrightness(context, currentValue);
        views.setTextViewText(R.id.notification_brightness_value_txt, valueText);

        int[] buttonIdArr = new int[]{
                R.id.notification_btn0,
                R.id.notification_btn1,
                R.id.notification_btn2,
                R.id.notification_btn3
        };
        // Each label comes from the stored preset or, when nothing is stored, from the
        // NotificationPresets default for that index; a stored 40 renders as "40%".
        for (int i = 0; i < NotificationPresets.presetDefaults.length - 1; i++) {
            String key = NotificationPresets.presetKeys[i];
            int defaultValue = NotificationPresets.presetDefaults[i];
            int presetVal = prefs.getInt(key, defaultValue);
            String buttonValue = String.valueOf(presetVal) + "%";

            views.setTextViewText(buttonIdArr[i], buttonValue);
        }


        return views;
    }

    /**
     * Uses request code 0 like bindPlusButton; the two differ only by action, which is what keeps
     * their PendingIntents apart.
     */
    public static void bindMinusButton(RemoteViews views, Context context) {
        Intent intent = createMinusIntent(context);
        PendingIntent pendingIntent = getServicePendingIntent(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.notification_btn_minus, pendingIntent);
    }

    public static void bindPlusButton(RemoteViews views, Context context) {
        Intent intent = createPlusIntent(context);
        PendingIntent pendingIntent = getServicePendingIntent(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.notification_btn_plus, pendingIntent);
    }

    /**
     * Creates the service intent sent by the auto brightness buttons.
     */
    public static Intent createAutoIntent(Context context) {
        // Brightness Integer.MIN_VALUE and type 4 are fixed, so the same PendingIntent can serve
        // the notification and every widget's auto button.
        Intent intent = new Intent(context, DimmerService.class);
        intent.putExtra("net.obdator.brightnesscontroldimmer.KEY_CURRENT_BRIGHTNESS_VAL", Integer.MIN_VALUE);
        intent.setAction("net.obdator.brightnesscontroldimmer.ACTIONS_BTNS_NOTIFICATION_CONTROLS_AUTO");
        intent.putExtra("net.obdator.brightnesscontroldimmer._INTENT_TYPE", 4);
        return intent;
    }

    public static void bindAutoButton(RemoteViews views, Context context) {
        Intent intent = createAutoIntent(context);
        PendingIntent pendingIntent = getServicePendingIntent(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.notification_btn_auto, pendingIntent);
    }

    /**
     * Handles four buttons, so the NotificationPresets key, default and action arrays need at
     * least four entries. Every preset uses request code 0, so the distinct presetActions are what
     * keep the four PendingIntents apart, and FLAG_UPDATE_CURRENT puts a changed preset value into
     * the existing PendingIntent the next time this runs.
     */
    public static void bindPresetButtons(RemoteViews views, Context context, SharedPreferences prefs) {
        int[] buttonIdArr = new int[]{
                R.id.notification_btn0,
                R.id.notification_btn1,
                R.id.notification_btn2,
                R.id.notification_btn3
        };
        int[] presetValuesArr = new int[buttonIdArr.length];
        Intent[] presetIntentArr = new Intent[buttonIdArr.length];
        PendingIntent[] presetPendingIntentArr = new PendingIntent[buttonIdArr.length];

        for (int i = 0; i < presetPendingIntentArr.length; i++) {
            String key = NotificationPresets.presetKeys[i];
            int defaultValue = NotificationPresets.presetDefaults[i];
            int presetVal = prefs.getInt(key, defaultValue);
            presetValuesArr[i] = presetVal;
            String buttonValue = String.valueOf(presetValuesArr[i]) + "%";
            views.setTextViewText(buttonIdArr[i], buttonValue);

            presetIntentArr[i] = new Intent(context, DimmerService.class);
            presetIntentArr[i].putExtra("net.obdator.brightnesscontroldimmer._INTENT_TYPE", 4);
            presetIntentArr[i].putExtra("net.obdator.brightnesscontroldimmer.KEY_CURRENT_BRIGHTNESS_VAL", presetValuesArr[i]);
            presetIntentArr[i].setAction(NotificationPresets.presetActions[i]);

            presetPendingIntentArr[i] = getServicePendingIntent(context, 0, presetIntentArr[i], PendingIntent.FLAG_UPDATE_CURRENT);
            views.setOnClickPendingIntent(buttonIdArr[i], presetPendingIntentArr[i]);
        }
    }

    /**
     * Builds the intent that ensurePermissions starts; the existing comment below explains the
     * flag.
     */
    private static Intent createPermissionConfigIntent(Context context) {
        Intent intent = new Intent(context, PermissionConfigurationActivity.class);
        intent.setAction("ACTION_CLOSE_PERMISSION_CONFIG_ONLY");
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // When using startActivity() outside of an activity context,
            // you have to specify that the activity should be started in a new task with the FLAG_ACTIVITY_NEW_TASK flag.
        }
        return intent;
    }

    /**
     * Returns true when access is already granted. Otherwise it opens the permission screen and
     * returns false, so the caller can stop the action that needed the permission.
     */
    public static boolean ensurePermissions(Context context) {
        if (!hasOverlayPermissions(context)) {
            Intent intent = createPermissionConfigIntent(context);
            context.startActivity(intent);
            return false;
        }
        return true;
    }

    /**
     * Passes the caller's own action to the permission screen and finishes the calling activity.
     * The new-task flag is not needed because an Activity context is used.
     */
    public static boolean ensurePermissionsWithAction(Activity activity, String action) {
        if (!hasOverlayPermissions(activity)) {
            Intent intent = new Intent(activity, PermissionConfigurationActivity.class);
            intent.setAction(action);
            activity.startActivity(intent);
            activity.finish();
            return false;
        }
        return true;
    }

    /**
     * The click PendingIntent is shared with the notification image click, because both target
     * MainActivity with no action and request code 0.
     */
    public static RemoteViews createBrightnessValueViews(Context context, String valueText) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_brightness_val);
        views.setOnClickPendingIntent(R.id.widget_background, pendingIntent);

        views.setTextViewText(R.id.widget_txt, valueText);
        return views;
    }


    /**
     * Brightness is fixed at 0 here and in createPlusIntent; the service is told plus or minus
     * only by the action.
     */
    public static Intent createMinusIntent(Context context) {
        Intent intent = new Intent(context, DimmerService.class);
        intent.putExtra("net.obdator.brightnesscontroldimmer.KEY_CURRENT_BRIGHTNESS_VAL", 0);
        intent.putExtra("net.obdator.brightnesscontroldimmer._INTENT_TYPE", 4);
        intent.setAction("net.obdator.brightnesscontroldimmer.ACTIONS_BTNS_NOTIFICATION_CONTROLS_MINUS");
        return intent;
    }

    public static Intent createPlusIntent(Context context) {
        Intent intent = new Intent(context, DimmerService.class);
        intent.putExtra("net.obdator.brightnesscontroldimmer.KEY_CURRENT_BRIGHTNESS_VAL", 0);
        intent.putExtra("net.obdator.brightnesscontroldimmer._INTENT_TYPE", 4);
        intent.setAction("net.obdator.brightnesscontroldimmer.ACTIONS_BTNS_NOTIFICATION_CONTROLS_PLUS");
        return intent;
    }

    /**
     * Type 5 marks a widget change: the service receives a signed delta and a plus/minus marker
     * rather than an absolute brightness.
     */
    public static Intent createWidgetMinusIntent(Context context, int step) {
        Intent intent = new Intent(context, DimmerService.class);
        intent.putExtra("net.obdator.brightnesscontroldimmer._INTENT_TYPE", 5);
        intent.putExtra("net.obdator.brightnesscontroldimmer.KEY_CHANGE_BRIGHTNESS_BY", step * -1);
        intent.putExtra("net.obdator.brightnesscontroldimmer.KEY_WIDGET_BTN_PLUS_OR_MINUS", "WIDGET_BTN_MINUS");
        return intent;
    }

    public static Intent createWidgetPlusIntent(Context context, int step) {
        Intent intent = new Intent(context, DimmerService.class);
        intent.putExtra("net.obdator.brightnesscontroldimmer._INTENT_TYPE", 5);
        intent.putExtra("net.obdator.brightnesscontroldimmer.KEY_CHANGE_BRIGHTNESS_BY", step);
        intent.putExtra("net.obdator.brightnesscontroldimmer.KEY_WIDGET_BTN_PLUS_OR_MINUS", "WIDGET_BTN_PLUS");
        return intent;
    }

    /**
     * Converts px units to density-independent pixels
     *
     * @param res contains helpers for device screen resolution
     * @param px  pixels count
     * @return density-independent pixels
     */
    public static float pxToDp(Resources res, float px) {
        DisplayMetrics displayMetrics = res.getDisplayMetrics();
        // Example: at density 2.0, 100 px becomes 50 dp.
        return px / displayMetrics.density;
    }

    /**
     * Converts density-independent pixels to pixels
     *
     * @param res contains helpers for device screen resolution
     * @param dp  density-independent pixels
     * @return pixels
     */
    public static float dpToPx(Resources res, float dp) {
        // Example: at density 2.0, 50 dp becomes 100 px.
        return dp * res.getDisplayMetrics().density;
    }

    /**
     * Scans linearly and returns the value, not its index. Because the comparison is strict, the
     * earliest of equally close values wins. possibleValues must be non-empty, and needle must be
     * non-null because it is unboxed. Example: needle 33 over the transparency keys returns 35,
     * with a difference of 2.
     */
    public static int findClosestValue(final Integer needle, final Integer[] possibleValues) {
        int closestIndex = 0;// possibleValues[0] is default
        int closestDiff = Math.abs(possibleValues[closestIndex] - needle);

        for (int i = 1; i < possibleValues.length; i++) {
            int diff = Math.abs(possibleValues[i] - needle);
            if (diff < closestDiff) {// found closer
                closestIndex = i;
                closestDiff = diff;
            }
        }

        return possibleValues[closestIndex];
    }

    /**
     * Every service PendingIntent in this class is created here, so request code and action
     * choices at the call sites decide which ones are shared.
     */
    public static PendingIntent getServicePendingIntent(Context context, int requestCode, Intent intent, int flags) {
        // The request code, together with the intent's target and action, decides which existing
        // PendingIntent is reused or updated.
        return PendingIntent.getService(context, requestCode, intent, flags);
    }

    /**
     * Pass the PendingIntent returned by scheduleAlarm; an equal PendingIntent cancels that alarm.
     * A missing AlarmManager is ignored without error.
     */
    public static void cancelAlarm(Context context, PendingIntent pendingIntent) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.cancel(pendingIntent);
        }
    }

    /**
     * Uses the size in the current orientation and takes the shorter side, so 1080 by 2340 gives
     * 1080 whether the screen is portrait or landscape.
     */
    public static int getSmallestScreenWidthPixels(Activity screenActivity) {
        Logger.debug(TAG, "getSmallestScreenWidthPixels");
        DisplayMetrics displaymetrics = new DisplayMetrics();
        screenActivity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int screenWidthPixels = displaymetrics.widthPixels;
        int screenHeightPixels = displaymetrics.heightPixels;
        Logger.debug(TAG, "screen width: " + screenWidthPixels);
        Logger.debug(TAG, "screen height: " + screenHeightPixels);
        return Math.min(screenWidthPixels, screenHeightPixels);
    }

    /**
     * Tries the store app URI first. If no app handles it, the browser URL is tried next, and if
     * that also has no handler the error is logged and a toast is shown. Only
     * ActivityNotFoundException is caught here.
     */
    public static void openGamePlayStore(Context context) {
        String tag = "openAppInstallationScreen";
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(
                    Uri.parse("market://details?id=net.obdator.ballspuzzle3d&referrer=utm_source%3Dapp_brightness_control_dimmer%26utm_medium%3Dapp_referrer%26utm_campaign%3Dapp%2520brightness%2520control%2520dimmer")
            );
            context.startActivity(intent);
        } catch (ActivityNotFoundException anf) {
            Logger.error(TAG, tag + ": failed to open my game in Google Play: " + anf.getMessage());
            try {
                Logger.debug(TAG, tag + ": trying to open game store page in Browser");
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://game.example/store"));
                context.startActivity(intent);
            } catch (ActivityNotFoundException anf2) {
                Logger.error(TAG, tag + ": failed to open my game in Browser: " + anf2.getMessage());
                Toast.makeText(context, "Failed to open Google Play", Toast.LENGTH_LONG).show();
            }
        }
    }

}
