/*
 * Runs as a started service, and on Android O and later as a foreground service, that executes
 * brightness commands. The commands arrive as intents tagged with an integer type extra, from the
 * boot receiver, activities, widgets, notification buttons, the deactivation alarm and
 * system-change events. A percent of zero or more is written to the system setting. A negative
 * percent keeps the system at its minimum and darkens the screen through DimOverlay, and
 * Integer.MIN_VALUE switches the system to automatic. State lives in the static BrightnessState
 * and is pushed to widgets, preferences and a client Messenger. Each handled intent only marks the
 * notification as pending, and a 250 ms Timer rebuilds it under the service's monitor.
 */
package net.obdator.brightnesscontroldimmer.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.provider.Settings;
import android.widget.RemoteViews;

import androidx.preference.PreferenceManager;

import brightness.BrightnessConfig;
import brightness.BrightnessEvents;
import brightness.BrightnessObserver;

import app.monitor.BrightnessMessageHandler;

import notifications.IconManager;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

import logging.Logger;

import net.obdator.brightnesscontroldimmer.R;
import net.obdator.brightnesscontroldimmer.ui.MainActivity;
import net.obdator.brightnesscontroldimmer.ui.SetButtonValueActivity;
import net.obdator.brightnesscontroldimmer.widget.WidgetBrightnessVal;
import net.obdator.brightnesscontroldimmer.widget.WidgetNotification;

import observers.SettingsChangeObserver;

import app.overlay.DimOverlay;
import app.overlay.OverlayWatcher;

import dimmer.PowerButtonReceiver;

import logging.EventLogger;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.widgetview.BrightnessDefaults;
import app.widgetview.WidgetHelper;

public class DimmerService extends Service {

    private static final String TAG = DimmerService.class.getSimpleName();

    private SharedPreferences preferences;
    /**
     * BrightnessMessageHandler created in onCreate and handed to both content observers, so it
     * must exist before they are registered.
     */
    public Handler handler;
    /**
     * setOverlayOpacity posts the current opacity here while isJUnitMode is true, so it has to be
     * assigned before that mode is switched on.
     */
    public static Handler debugHandler;
    /**
     * Last intent that passed the permission check in handleIntent.
     */
    public static Intent lastIntent;
    volatile public static boolean isDebugMode = false;
    volatile public static boolean isJUnitMode = false;
    private ContentResolver contentResolver;
    private ExecutorService executor;

    private NotificationChannel notificationChannel;
    private NotificationManager notificationManager;

    private final String mNotificationChannelIdPrefix = "NOTIFICATION_CHANNEL_ID_BRIGHTNESS_CONTROLS_";
    /**
     * Built from the prefix and the current time in milliseconds, so each channel made by
     * recreateNotificationChannel gets a distinct id.
     */
    private String mNotificationChannelId = createChannelId();
    private final int mNotificationId = 1;
    /**
     * Starts at the IconManager default and is replaced in onCreate and whenever an intent carries
     * a different importance extra.
     */
    private int mNotificationImportance = IconManager.defaultImportance;

    /**
     * Reused across rebuilds. It is set to null when foreground is stopped or the channel is
     * recreated, because a builder is bound to the channel id it was created with.
     */
    private Notification.Builder notificationBuilder = null;
    /**
     * Decides in updateForegroundState whether the notification stays up; it is set from intent
     * extras or the show-icon preference.
     */
    private boolean showIcon;
    /**
     * Read and written only while holding the service's monitor: by the timer task and by the
     * synchronized updateForegroundState.
     */
    private boolean notificationUpdatePending;
    // Polled by a timer: rebuilds the foreground notification when an update was requested
    private TimerTask pendingUpdateTask = new TimerTask() {
        @Override
        public void run() {
            // Runs on the Timer thread every 250 ms. Several update requests inside one period
            // collapse into a single notification rebuild. The lock keeps commands on the main
            // thread from setting the flag or clearing the builder during a rebuild.
            synchronized (DimmerService.this) {
                if (!notificationUpdatePending) {
                    return;
                }

                // The auto marker is passed on unchanged, and getNotificationIcon uses it as a
                // lookup key like any percent.
                int mBrightnessPercent = DimmerService.brightnessState.isAutoMode() ? Integer.MIN_VALUE : DimmerService.brightnessState.getBrightnessPercent();
                // Calling startForeground again with the same notification id replaces the shown
                // notification instead of adding a second one.
                startForegroundWithBrightness(mBrightnessPercent);
                notificationUpdatePending = false;
            }
        }
    };

    private Timer pollingTimer;
    private SettingsChangeObserver settingsChangeObserver;
    private OverlayWatcher autoDisableController;
    private Messenger clientMessenger;
    private BroadcastReceiver screenStateReceiver;
    /**
     * Single overlay instance, initialized in onCreate and removed in onDestroy.
     */
    private final DimOverlay dimOverlay = new DimOverlay();
    /**
     * Assigned in onCreate before the polling timer can find a pending update, because the timer
     * task reads it.
     */
    public static BrightnessState brightnessState;
    private BrightnessObserver brightnessObserver;

    /**
     * Holds the PendingIntent of the last scheduled deactivation alarm. cancelAutoDisableAlarm
     * cancels it without clearing the reference, and scheduleAutoDisableAlarm replaces it.
     */
    public static AtomicReference<PendingIntent> autoDisableAlarm = new AtomicReference<>(null);
    /**
     * Set by the command types that write brightness themselves (1, 4, 5, 9). It is consumed by the
     * next type-7 brightness-changed command.
     */
    private boolean skipNextBrightnessChange;

    private BrightnessEvents brightnessModeObserver;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported. Clients talk to the service through start intents, and a
        // type-2 intent hands over a Messenger for replies.
        return null;
    }

    @Override
    public void onCreate() {
        Logger.debug(TAG, "onCreate");
        super.onCreate();

        // Must precede the BrightnessState constructor, whose updateBrightness call runs
        // percentToRaw against BrightnessConfig.
        BrightnessConfig.init(this);
        brightnessState = new BrightnessState(this);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Starts the timer early. It does nothing until updateForegroundState sets the pending
        // flag.
        startPolling();
        startSettingsObserver();
        registerScreenReceivers();
        executor = Executors.newSingleThreadExecutor();
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        mNotificationImportance = IconManager.getImportance(this);
        IconManager.closeShadeOnClick = preferences.getBoolean("pref_show_close_notification_shade_on_click", false);

        initAutoDisable();

        contentResolver = getContentResolver();

        dimOverlay.initialize(this);
        // Created before the content observers are registered at the end of onCreate, because both
        // take this handler.
        handler = new BrightnessMessageHandler(this, dimOverlay);

        // Uses the same last step key and default as getBrightnessStep, so the activity's step
        // matches the notification buttons.
        SetButtonValueActivity.plusMinusStep = preferences.getInt(BrightnessDefaults.stepPrefKeys[BrightnessDefaults.stepPrefKeys.length - 1], 5);

        // On O and later the foreground notification is shown right away with the restored
        // percent, which satisfies a start made through startForegroundService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setupNotificationChannel(mNotificationChannelId);
            startForegroundWithBrightness(brightnessState.getBrightnessPercent());
        }

        registerBrightnessObserver();
        registerBrightnessModeObserver();

    }

    @Override
    public void onDestroy() {
        Logger.debug(TAG, "onDestroy");
        executor.shutdown();
        // Cancelling the timer stops further notification rebuilds after teardown.
        pollingTimer.cancel();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(settingsChangeObserver);
        // The saved percent is what the next BrightnessState constructor restores through
        // readInitialBrightness.
        saveBrightnessPreference(brightnessState.getBrightnessPercent());
        dimOverlay.removeOverlay();
        unregisterScreenReceiver();
        autoDisableController.destroy();
        contentResolver.unregisterContentObserver(brightnessObserver);
        contentResolver.unregisterContentObserver(brightnessModeObserver);
        super.onDestroy();
    }

    private void unregisterScreenReceiver() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. That case is logged instead of aborting onDestroy.
        try {
            unregisterReceiver(screenStateReceiver);
        } catch (IllegalArgumentException e) {
            Logger.warn(TAG, "ScreenOnOffReceiver is not registered: " + e.getMessage());
        }
    }

    private static void onScreenOn() {
    }

    private static void onScreenOff() {
    }


    private void registerBrightnessModeObserver() {
        brightnessModeObserver = new BrightnessEvents(handler, contentResolver);
        // Registered with notifyForDescendants false, so only this exact settings URI is watched.
        contentResolver.registerContentObserver(Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS_MODE), false, brightnessModeObserver);
    }
    private void registerBrightnessObserver() {
        brightnessObserver = new BrightnessObserver(handler, contentResolver);
        // register observers
        contentResolver.registerContentObserver(
                Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS), false, brightnessObserver);
    }

    /**
     * Matches the notification's plus and minus actions. handleButtonIntent uses it to choose step
     * handling over a preset percent.
     */
    private boolean isNotificationControlAction(String intentAction) {
        return intentAction.equals("net.obdator.brightnesscontroldimmer.ACTIONS_BTNS_NOTIFICATION_CONTROLS_PLUS") ||
                intentAction.equals("net.obdator.brightnesscontroldimmer.ACTIONS_BTNS_NOTIFICATION_CONTROLS_MINUS");
    }

    /**
     * Checks the same two actions as isNotificationControlAction. Here it stops the shade from
     * closing after plus or minus clicks.
     */
    private boolean isPlusOrMinusAction(String intentAction) {
        return intentAction.equals("net.obdator.brightnesscontroldimmer.ACTIONS_BTNS_NOTIFICATION_CONTROLS_MINUS") ||
                intentAction.equals("net.obdator.brightnesscontroldimmer.ACTIONS_BTNS_NOTIFICATION_CONTROLS_PLUS");
    }

    /**
     * Handles command type 7 and does nothing while sync is disabled. Otherwise it may consume the
     * skip flag, then re-reads the percent from the system, drops the overlay, and adopts auto
     * mode if the system uses it. After that it saves the percent and announces the change by
     * local broadcast.
     */
    private void handleBrightnessChanged() {
        if (!isSyncWithSystemEnabled()) return;

        // Changes made by this service itself are ignored once, unless the previous mode was auto
        if (skipNextBrightnessChange && brightnessState.getPreviousMode() != BrightnessState.BrightnessMode.Auto) {
            // When previousMode is Auto, the flag stays set and the event is processed. Example: a
            // type-1 command going from auto to 40 makes setMode record Auto as the previous mode,
            // so the following type-7 command syncs and the flag waits for a later one.
            skipNextBrightnessChange = false;
            return;
        }

        Logger.debug(TAG, "brightness_changed");

        // Same object as the static field. syncFromSystem can throw
        // InvalidBrightnessPercentValueException if the system percent fails validation.
        BrightnessState brightnessState = DimmerService.brightnessState;

        // We need somehow sync in memory variable with the systems
        brightnessState.syncFromSystem();
        // A change seen in the system setting removes any dimming overlay.
        removeOverlay();

        if (brightnessState.isSystemAutoMode()) {
            brightnessState.setMode(BrightnessState.BrightnessMode.Auto);
            // Cancels any deactivation alarm left from setNegativeBrightnessPercent.
            cancelAutoDisableAlarm();
        }

        saveBrightnessPreference(brightnessState.getBrightnessPercent());

        readShowIconPref();

        // In auto mode the widgets are not refreshed by this event.
        if (!brightnessState.isSystemAutoMode()) {
            updateWidgets(brightnessState.getBrightnessPercent());
        }

        // Listeners are told through LocalBroadcastManager which mode the change happened in.
        if (brightnessState.isSystemAutoMode()) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(createActionIntent("net.obdator.brightnesscontroldimmer.SYSTEM_BRIGHTNESS_CHANGED_IN_AUTO_MODE"));
        } else {
            LocalBroadcastManager.getInstance(this).sendBroadcast(createActionIntent("net.obdator.brightnesscontroldimmer.SYSTEM_BRIGHTNESS_CHANGED_IN_MANUAL_MODE"));
        }
    }

    /**
     * Needs the button-name extra. Without it getButtonName returns null and the equals call
     * fails.
     */
    private boolean isPlusButton(Intent i){
        return getButtonName(i).equals("PLUS");
    }

    private boolean isMinusButton(Intent i){
        return getButtonName(i).equals("MINUS");
    }
    /**
     * Handles command type 4 from the notification. It applies a step or a preset, then reports,
     * re-reads the icon preference and saves the percent.
     */
    private void handleCommandNotificationControl(Intent intent) {
        handleButtonIntent(intent);
        sendBrightnessToActivity(brightnessState.getBrightnessPercent());

        readShowIconPref();
        saveBrightnessPreference(brightnessState.getBrightnessPercent());

        // Preset and auto buttons may close the notification shade when the preference allows it;
        // plus and minus never do.
        if (!isPlusOrMinusAction(intent.getAction()) && IconManager.closeShadeOnClick) {
            sendCloseSystemDialogs();
        }
    }

    /**
     * Handles command type 1. A missing percent extra gives 0, and showIcon comes from the intent.
     * This command neither saves the percent nor reads the preference.
     */
    private void handleCommandMainOrSettingsActivity(Intent intent) {
        Logger.debug(TAG, "handleCommandMainOrSettingsActivity");
        int mBrightnessPercent =  getBrightnessExtra(intent);
        Logger.debug(TAG, "test: handleCommandMainOrSettingsActivity: " + mBrightnessPercent);
        applyBrightness(mBrightnessPercent);
        showIcon = getShowIconExtra(intent);
    }

    private void handleCommandMainActivityMessenger(Intent intent) {
        Logger.debug(TAG, "handleCommandMainActivityMessenger");
        // Stored for sendBrightnessToActivity, which does nothing until a type-2 command has set
        // it.
        clientMessenger = (Messenger)intent.getExtras().get("net.obdator.brightnesscontroldimmer.KEY_MESSENGER");
    }

    private void handleCommandWidgetPlusMinus(Intent intent) {
        Logger.debug(TAG, "handleCommandWidgetPlusMinus");
        // A missing extra makes the delta -1. Example: 30 with a delta of 10 becomes 40, and 98
        // with 10 is clamped to 100.
        int plusMinus = intent.getIntExtra("net.obdator.brightnesscontroldimmer.KEY_CHANGE_BRIGHTNESS_BY", -1);
        // add clamp and apply brightness
        applyBrightness(BrightnessState.addClamped(brightnessState.getBrightnessPercent(), plusMinus));
        // save to preference
        saveBrightnessPreference(brightnessState.getBrightnessPercent());
        // send message
        sendBrightnessToActivity(brightnessState.getBrightnessPercent());
        readShowIconPref();
    }

    private void handleCommandBootComplete() {
        Logger.debug(TAG, "handleCommandBootComplete");
        readShowIconPref();
        // After boot the system is always switched to automatic brightness and any overlay is
        // cleared.
        applyBrightness(Integer.MIN_VALUE);
    }

    private void handleCommandButtonClick(Intent intent) {
        Logger.debug(TAG, "handleCommandButtonClick: " + intent.getExtras().getString("net.obdator.brightnesscontroldimmer._BUTTON_NAME"));
        // Example: with a stored step of 10, a MINUS button gives -10, so 35 becomes 25.
        int plusMinus = getButtonStep(intent);
        // add clamp and apply brightness
        applyBrightness(BrightnessState.addClamped(brightnessState.getBrightnessPercent(), plusMinus));
        // save to preference
        saveBrightnessPreference(brightnessState.getBrightnessPercent());
        // send message
        sendBrightnessToActivity(brightnessState.getBrightnessPercent());
        // read icon
        readShowIconPref();
    }

    /**
     * Handles command type 6, the deactivation alarm. The intent carries the percent to restore
     * and the showIcon value captured when the alarm was scheduled.
     */
    private void handleCommandDimmerDeactivationAlarm(Intent intent) {
        Logger.debug(TAG, "handleCommandDimmerDeactivationAlarm");
        // get percent from extra
        int mBrightnessPercent = getBrightnessExtra(intent);
        applyBrightness(mBrightnessPercent);
        // mShowIcon - last icon state when we started service with the timer
        showIcon = getShowIconExtra(intent);
        // save brightness percent
        saveBrightnessPreference(brightnessState.getBrightnessPercent());

        // Reports the requested percent rather than re-reading the state.
        sendBrightnessToActivity(mBrightnessPercent);
    }

    private void updateBrightnessWidget(int mBrightnessPercent) {
        String brightnessString = brightnessState.getBrightnessLabel(mBrightnessPercent);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        RemoteViews views = WidgetHelper.createBrightnessValueViews(this, brightnessString);
        // Updates every placed instance of this widget provider at once.
        appWidgetManager.updateAppWidget(new ComponentName(this, WidgetBrightnessVal.class), views);
    }

    private void updateNotificationWidget(int mBrightnessPercent, SharedPreferences preferences) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        RemoteViews views = WidgetHelper.createNotificationViews(this, mBrightnessPercent, preferences);
        appWidgetManager.updateAppWidget(new ComponentName(this, WidgetNotification.class), views);
    }


    /**
     * Sync is on unless the preference is explicitly false.
     */
    private boolean isSyncWithSystemEnabled() {
        return preferences.getBoolean(getString(R.string.pref_key_sync_with_system_brightness), true);
    }

    /**
     * Handles command type 8. The mode is refreshed from the system, but a manual mode shows the
     * held percent without re-reading it from the system.
     */
    private void syncBrightnessFromSystem() {
        if (!isSyncWithSystemEnabled()) return;

        brightnessState.updateModeFromSystem();

        if (brightnessState.isSystemAutoMode()) {
            // Widgets receive the auto marker so they display auto instead of a percent.
            updateWidgets(Integer.MIN_VALUE);

            removeOverlay();

        } else {
            int brightness = brightnessState.getBrightnessPercent();
            updateWidgets(brightness);
        }
    }

    /**
     * OverlayWatcher's watching is switched on only when the auto-disable preference is true; it
     * is destroyed in onDestroy.
     */
    private void initAutoDisable() {
        autoDisableController = new OverlayWatcher(this);

        boolean shouldDisableDimmerWhenRunningSpecificAppsEnabled = preferences.getBoolean(
                getString(R.string.pref_key_auto_disable_disable_dimmer_service),
                false);
        autoDisableController.setWatchingEnabled(shouldDisableDimmerWhenRunningSpecificAppsEnabled);
    }

    private boolean getShowIconExtra(Intent intent) {
        return intent.getBooleanExtra("pref_show_icon", false);
    }

    public static void startDimmerService(Context context, boolean showIcon, int brightness) {
        // Builds a type-1 intent with the default importance. It uses plain startService, not the
        // foreground variant.
        Intent widgetIntent = WidgetHelper.buildDimmerIntent(context, brightness, showIcon, 1, IconManager.defaultImportance);
        context.startService(widgetIntent);
    }

    private int getButtonStep(Intent intent) {
        // Button slot 8's stored step, with a default of 5.
        int buttonStep = preferences.getInt(BrightnessDefaults.buttonPrefKeys[8], 5);
        if (isPlusButton(intent)) {
            return buttonStep;
        } else if (isMinusButton(intent)) {
            return buttonStep * -1;
        } else {
            Logger.error(TAG, "Invalid operation getButtonStep() for non plus-minus button");
            // A button name that is neither PLUS nor MINUS logs an error and returns +5.
            return 5;
        }
    }

    private String getButtonName(Intent intent) {
        return intent.getStringExtra("net.obdator.brightnesscontroldimmer._BUTTON_NAME");
    }

    /**
     * Builds a fresh layout on each rebuild and binds the preset, auto, plus and minus buttons.
     * The layout is then attached as the built notification's content view.
     */
    private RemoteViews buildRemoteViews(Notification notification) {
        // Create notification layout
        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.notification_controls);

        WidgetHelper.bindPresetButtons(remoteViews, this, preferences);
        WidgetHelper.bindAutoButton(remoteViews, this);
        WidgetHelper.bindPlusButton(remoteViews, this);
        WidgetHelper.bindMinusButton(remoteViews, this);

        // Set view for Notification
        notification.contentView = remoteViews;
        return remoteViews;
    }

    private void updateNotificationViews(Notification notification) {
        RemoteViews remoteViews = buildRemoteViews(notification);
        setBrightnessText(remoteViews);
    }


    public static Intent createActionIntent(String action) {
        Intent i = new Intent();
        i.setAction(action);
        return i;
    }

    /**
     * The channel takes the current mNotificationImportance, so changing the importance means
     * making a new channel through recreateNotificationChannel.
     */
    private void setupNotificationChannel(String notificationChannelId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationChannel = new NotificationChannel(
                    notificationChannelId,
                    getString(R.string.notification_channel_title),
                    mNotificationImportance);

            notificationChannel.setDescription(getString(R.string.notification_channel_description));

            notificationChannel.enableLights(false);
            notificationChannel.enableVibration(false);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

            notificationChannel.setShowBadge(false);

            notificationManager.createNotificationChannel(notificationChannel);

            Logger.debug(TAG, "makeAndSetupNotificationChannel: CREATED CHANNEL: " + notificationChannelId);
        }
    }

    /**
     * Looks the percent up as a boxed key in BrightnessDefaults.brightnessIcons; a value not in
     * the map falls back to the launcher icon.
     */
    private int getNotificationIcon(int mBrightnessPercent) {
        Integer icon = BrightnessDefaults.brightnessIcons.get(mBrightnessPercent);

        if (icon != null) {
            return icon.intValue();
        } else {
            return R.drawable.ic_launcher;
        }
    }

    /**
     * Despite its name, the int parameter receives the icon resource id from buildNotification. It
     * is applied on every rebuild, so a reused builder picks up the new icon.
     */
    private void configureNotification(Notification.Builder notificationBuilder, int mBrightnessPercent) {
        notificationBuilder
                .setSmallIcon(mBrightnessPercent)
                .setPriority(Notification.PRIORITY_MAX);

        // Tapping the notification opens MainActivity.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), 0);

        notificationBuilder.setContentIntent(pendingIntent);
        notificationBuilder.setVisibility(Notification.VISIBILITY_PUBLIC);
        notificationBuilder.setOngoing(true);

        notificationBuilder.setOnlyAlertOnce(true);
    }

    /**
     * Both branches configure the builder. A new builder is created only when none exists, on the
     * channel id that is current at that moment.
     */
    private void prepareNotificationBuilder(int mBrightnessPercent) {
        if (this.notificationBuilder == null) {
            this.notificationBuilder = new Notification.Builder(this, mNotificationChannelId);
            this.configureNotification(this.notificationBuilder, mBrightnessPercent);
        } else {
            this.configureNotification(this.notificationBuilder, mBrightnessPercent);
        }
    }

    /**
     * The icon is set through the builder. Content view and flags are changed on the built
     * Notification afterwards, so they are not kept on the builder.
     */
    private Notification buildNotification(int mBrightnessPercent) {
        prepareNotificationBuilder(getNotificationIcon(mBrightnessPercent));
        Notification notification =  notificationBuilder.build();
        updateNotificationViews(notification);
        setNotificationFlags(notification);
        return notification;
    }

    private void startForegroundWithBrightness(int mBrightnessPercent) {
        Logger.debug(TAG, "setupAndStartForeground: brightness%: " + mBrightnessPercent);

        Notification notification = buildNotification(mBrightnessPercent);
        // The same id 1 is used every time, so each call replaces the single foreground
        // notification.
        startForeground(mNotificationId, notification);
    }

    private String createChannelId() {
        return mNotificationChannelIdPrefix + System.currentTimeMillis();
    }

    /**
     * Dispatches on the type extra. Types 1, 4, 5 and 9 set the skip flag before running, because
     * they write system brightness themselves.
     */
    private void handleIntentCommand(Intent intent) {
        int intentType = intent.getIntExtra("net.obdator.brightnesscontroldimmer._INTENT_TYPE", -1);
        Logger.debug(TAG, "test: handleIntentCommand: intent type: " + intentType);

        if (intentType == 3) {
            handleCommandBootComplete();
        } else if (intentType == 2) {
            handleCommandMainActivityMessenger(intent);
        } else if (intentType == 4) {
            // Types 4, 1, 5 and 9 write the system brightness themselves, so the resulting
            // brightness-changed event is skipped once.
            skipNextBrightnessChange = true;
            handleCommandNotificationControl(intent);
        } else if (intentType == 1) {
            skipNextBrightnessChange = true;
            handleCommandMainOrSettingsActivity(intent);
        } else if (intentType == 6) {
            handleCommandDimmerDeactivationAlarm(intent);
        } else if (intentType == 5) {
            skipNextBrightnessChange = true;
            handleCommandWidgetPlusMinus(intent);
        } else if (intentType == 7) {
            handleBrightnessChanged();
        } else if (intentType == 8) {
            syncBrightnessFromSystem();
        } else if (intentType == 9) {
            skipNextBrightnessChange = true;
            handleCommandButtonClick(intent);
        } else {
            // A missing type extra reads as -1 and ends up here.
            Logger.error(TAG, "unknown_intent: " + intentType);
        }
    }

    /**
     * Refreshes both widget kinds with the same value, which may be the auto marker.
     */
    private void updateWidgets(int mBrightnessPercent) {
        updateBrightnessWidget(mBrightnessPercent);
        updateNotificationWidget(mBrightnessPercent, preferences);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.debug(TAG, "onStartCommand");
        handleIntent(intent);
        // If the process is killed, the system redelivers the last intent, so the last command
        // runs again on restart.
        return START_REDELIVER_INTENT;
    }

    /**
     * Without the permissions nothing is done: no command, no importance change and no
     * notification update.
     */
    private void handleIntent(Intent intent) {
        if (!WidgetHelper.ensurePermissions(this)) return;

        lastIntent = intent;
        this.handleIntentCommand(intent);

        // Runs before updateForegroundState. A channel recreated here nulls the builder, and the
        // rebuild then requested goes to the new channel.
        updateNotificationImportance(intent);
        updateForegroundState();
    }

    /**
     * Synchronized on the service, the same lock the timer task takes, so a rebuild cannot overlap
     * removal or clearing of the builder.
     */
    private synchronized void updateForegroundState() {
        if (!showIcon) {
            // Removes the notification as well. The builder is cleared so the next foreground
            // start rebuilds it from scratch, and an update still pending is dropped so the timer
            // does not post it again.
            stopForeground(true);
            notificationBuilder = null;
            notificationUpdatePending = false;
        } else {
            notificationUpdatePending = true;
        }
    }

    private void updateNotificationImportance(Intent intent) {
        // A missing extra yields the current importance, so no channel is recreated.
        int newNotificationImportance = intent.getIntExtra("pref_notification_importance", mNotificationImportance);
        Logger.debug(TAG, String.format("mNotificationImportance: %s, newNotificationImportance: %s", mNotificationImportance, newNotificationImportance));

        if (mNotificationImportance != newNotificationImportance) {
            mNotificationImportance = newNotificationImportance;
            // as we need to release old channel and re-creating notification
            recreateNotificationChannel();
        }
    }

    /**
     * Synchronized so the timer cannot build a notification on a channel that is being deleted.
     */
    private synchronized void recreateNotificationChannel() {
        Logger.debug(TAG, "recreateNotificationChannel");

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Logger.debug(TAG, "recreateNotificationChannel: don't need to recreate - pre oreo sdk");
            return;
        }

        notificationManager.deleteNotificationChannel(mNotificationChannelId);
        Logger.debug(TAG, "recreateNotificationChannel: deleteNotificationChannel: " + mNotificationChannelId);

        // create a new channel
        mNotificationChannelId = createChannelId();
        Logger.debug(TAG, "recreateNotificationChannel: createNotificationChannel: " + mNotificationChannelId);
        // A new id is needed because an existing channel's importance cannot be raised by
        // recreating it under the same id.
        setupNotificationChannel(mNotificationChannelId);
        // the next notification is built on the new channel
        notificationBuilder = null;
    }

    private void removeOverlay() {
        // Remove overlay to bring full brightness control to the system
        dimOverlay.removeOverlay();
    }

    /**
     * Stores under the key that BrightnessState.readStoredBrightness reads on the next start.
     */
    private void saveBrightnessPreference(int mBrightnessPercent) {
        preferences.edit().putInt("net.obdator.brightnesscontroldimmer.KEY_PREVIOUS_BRIGHTNESS_VAL", mBrightnessPercent).apply();
    }

    private void sendBrightnessToActivity(int mBrightnessPercent) {
        Logger.debug(TAG, "sendBrightnessToTheMainActivity start");
        // Does nothing until a type-2 command has supplied a Messenger. A send failure is logged
        // and not rethrown.
        if (clientMessenger != null) {
            Logger.debug(TAG, "sendBrightnessToTheMainActivity: " + mBrightnessPercent);
            Message message = Message.obtain();
            Bundle bundle = new Bundle();
            bundle.putInt("net.obdator.brightnesscontroldimmer.KEY_CURRENT_BRIGHTNESS_VAL", mBrightnessPercent);
            message.setData(bundle);
            try {
                clientMessenger.send(message);
            } catch (RemoteException e) {
                e.printStackTrace();
                EventLogger.getInstance().logException(e);
            }
        }
    }

    /**
     * Clears the darkening, removes the overlay and switches the system to automatic mode.
     */
    private void setAutoBrightness() {
        // Opacity goes to 0 before the overlay is removed, so no darkening stays on the DimOverlay
        // instance.
        setOverlayOpacity(0);
        removeOverlay();
        brightnessState.setSystemAutoMode();
        brightnessState.setMode(BrightnessState.BrightnessMode.Auto);
        cancelAutoDisableAlarm();
    }

    private void applyBrightness(int mBrightnessPercent) {

        // Widgets show the requested value before it is applied, even when it is the auto marker.
        updateWidgets(mBrightnessPercent);

        if (mBrightnessPercent ==  Integer.MIN_VALUE) {
            setAutoBrightness();
            return;
        }


        // Every non-auto value switches the state to manual, and the old mode becomes previousMode
        // for handleBrightnessChanged.
        brightnessState.setMode(BrightnessState.BrightnessMode.Manual);

        // Example: 40 is written to the system; -30 keeps the system at its minimum and darkens
        // with the overlay; Integer.MIN_VALUE took the auto branch above.
        if (mBrightnessPercent >= 0) {
            setPositiveBrightness(mBrightnessPercent);

        } else {
            setNegativeBrightness(mBrightnessPercent);
        }
    }



    private void setPositiveBrightness(int mBrightnessPercent) {
        setPositiveBrightnessPercent(mBrightnessPercent);
    }

    private void handleButtonIntent(Intent intent) {
        if (isNotificationControlAction(intent.getAction())) {
            String action = intent.getAction();
            handleNotificationControl(action, brightnessState.getBrightnessPercent());

        } else {
            int mBrightnessPercent = getBrightnessExtra(intent);
            applyBrightness(mBrightnessPercent);
        }
    }

    private void setPositiveBrightnessPercent(int mBrightnessPercent) {
        Logger.debug(TAG, "setBrightness(): POSITIVE brightness: " + mBrightnessPercent);
        setOverlayOpacity(0);
        // updateBrightness validates before the system write, so an out-of-range value such as 120
        // throws without touching the system.
        brightnessState.updateBrightness(mBrightnessPercent);
        brightnessState.applyBrightness(mBrightnessPercent);
        cancelAutoDisableAlarm();
        removeOverlay();
    }

    private void setNegativeBrightness(int mBrightnessPercent) {
        Logger.debug(TAG, "setBrightness(): NEGATIVE brightness: " + mBrightnessPercent);
        // The overlay is added before its opacity is set.
        addOverlay();
        setNegativeBrightnessPercent(mBrightnessPercent);
    }

    // Negative values keep the system at minimum and darken the screen with the overlay
    private void setNegativeBrightnessPercent(int mBrightnessPercent) {
        Logger.debug(TAG, "setNegativeBrightnessPercent(): " + mBrightnessPercent);
        // 0 maps through percentToRaw to the configured minimum brightness.
        brightnessState.applyBrightness(0);
        // The held percent becomes the negative value, and its raw value is the minimum as well.
        brightnessState.updateBrightness(mBrightnessPercent);
        int darkening = BrightnessState.toDarkening(mBrightnessPercent);
        setOverlayOpacity(darkening);
        scheduleAutoDisableAlarm();
    }

    /**
     * Example: 40 with a step of 5 becomes 35 for MINUS and 45 for PLUS; at -75 a MINUS stays at
     * -75 because of addClamped.
     */
    private void handleNotificationControl(String intentAction, int mBrightnessPercent) {
        int interval = getBrightnessStep();

        if (intentAction.equals("net.obdator.brightnesscontroldimmer.ACTIONS_BTNS_NOTIFICATION_CONTROLS_MINUS")) {
            interval *= -1;
        }

        applyBrightness(BrightnessState.addClamped(mBrightnessPercent, interval));
    }

    private void scheduleAutoDisableAlarm() {
        if (preferences.getBoolean("net.obdator.brightnesscontroldimmer.KEY_DIMMER_DEACTIVATION_IS_ENABLED", false)) {
            int minDelay = 0;
            int val = preferences.getInt("net.obdator.brightnesscontroldimmer.KEY_DIMMER_DEACTIVATION_TIMEOUT", 5);
            // The stored timeout index maps to (val + 1) * 30, so the default 5 gives 180, the
            // delay that the log labels as minutes.
            minDelay = (val + 1) * 30;

            // Any earlier alarm is cancelled first, so only one deactivation alarm is pending.
            cancelAutoDisableAlarm();

            Logger.debug(TAG, "setting alarm, mShowIcon: " + showIcon + ", alarm in mins: " + minDelay);
            autoDisableAlarm.set(WidgetHelper.scheduleAlarm(this, showIcon, minDelay));
        }
    }

    private void cancelAutoDisableAlarm() {
        if (autoDisableAlarm.get() != null) {
            WidgetHelper.cancelAlarm(this, autoDisableAlarm.get());
        }
    }

    /**
     * FLAG_NO_CLEAR and FLAG_ONGOING_EVENT are ORed in, keeping any flags the builder set.
     */
    private void setNotificationFlags(Notification notification) {
        // Change notification flags to prevent user from closing it
        notification.flags |= Notification.FLAG_NO_CLEAR;
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
    }

    private void sendCloseSystemDialogs() {
        sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    private void setBrightnessText(RemoteViews remoteViews) {
        remoteViews.setTextViewText(R.id.notification_brightness_value_txt, brightnessState.getDisplayText(this));
    }

    /**
     * A missing extra yields 0, which applyBrightness treats as a normal positive percent.
     */
    private int getBrightnessExtra(Intent intent) {
        return intent.getIntExtra("net.obdator.brightnesscontroldimmer.KEY_CURRENT_BRIGHTNESS_VAL", 0);
    }

    private void registerScreenReceivers() {
        initScreenReceiver(this);
        // The same receiver instance is registered once per action.
        registerReceiver(screenStateReceiver, new IntentFilter(Intent.ACTION_SCREEN_ON));
        registerReceiver(screenStateReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    private int getBrightnessStep() {
        return preferences.getInt(BrightnessDefaults.stepPrefKeys[BrightnessDefaults.stepPrefKeys.length - 1], 5);
    }

    private void setOverlayOpacity(int darkening) {
        dimOverlay.setOpacity(darkening);

        // Test hook: message what=1 carries the overlay's opacity after the change in arg1.
        if (isJUnitMode) {
            Logger.debug(TAG, "JUnit mode: sending message to the DebugHandler");
            Message message = debugHandler.obtainMessage(1);
            message.arg1 = dimOverlay.getOpacity();
            message.sendToTarget();
        }
    }

    /**
     * PowerButtonReceiver gets three callbacks. The first restarts this service with a
     * notification intent that carries the current showIcon; the other two call the screen on and
     * off methods above.
     */
    private void initScreenReceiver(Context context) {
        screenStateReceiver = new PowerButtonReceiver(
                () -> DimmerService.this.startDimmerServiceIntent(context),
                () -> DimmerService.onScreenOn(),
                () -> DimmerService.onScreenOff()


        );
    }

    private void startDimmerServiceIntent(Context context) {
        Intent notificationIntent = WidgetHelper.createNotificationIntent(context, showIcon);
        startService(notificationIntent);
    }

    private void addOverlay() {
        dimOverlay.addOverlay();
    }

    /**
     * Registered in onCreate and unregistered from LocalBroadcastManager in onDestroy. Its two
     * callbacks remove or re-add the overlay.
     */
    private void startSettingsObserver() {
        settingsChangeObserver =
                new SettingsChangeObserver(this::removeOverlay, this::addOverlay);

        settingsChangeObserver.register(this);
    }

    /**
     * Defaults to false, which makes updateForegroundState drop the notification.
     */
    private void readShowIconPref() {
        this.showIcon = preferences.getBoolean("pref_show_icon", false);
    }

    private void startPolling() {
        // Period is 250 ms with no initial delay. onDestroy cancels this Timer.
        pollingTimer = new Timer();
        pollingTimer.scheduleAtFixedRate(pendingUpdateTask,0, 250);
    }

}
