/*
 * Polls every 1.5 seconds whether any of a fixed set of packages is in the foreground, and
 * broadcasts app opened or app closed whenever that answer changes. Polling is switched on and off
 * through the ExcludedAppReceiver that the constructor registers. destroy unregisters the receiver
 * and stops the executor.
 */
package app.overlay;

import android.content.Context;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.monitor.ForegroundAppDetector;

import dimmer.AppBroadcasts;

import logging.Logger;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class OverlayWatcher {

    private static final String logTag = OverlayWatcher.class.getSimpleName();
    private final Context context;
    private ScheduledExecutorService executor;
    private final ForegroundAppDetector packageChecker;
    /**
     * Both flags start false, so the first check sends a broadcast whichever state it finds. After
     * that, a broadcast is sent only when the foreground state changes.
     */
    private boolean excludedAppForeground, overlayEnabled, overlayDisabled;
    private ExcludedAppReceiver receiver;

    public OverlayWatcher(Context context) {
        this.context = context;
        packageChecker = new ForegroundAppDetector(context);
        createExecutor();
        registerReceiver();
    }

    /**
     * Example: with neither flag set and no listed package in front, shouldEnableOverlay holds, so
     * enableOverlay runs. Later ticks send nothing until a listed package appears, which triggers
     * disableOverlay once.
     */
    private void checkForegroundApp() {
        excludedAppForeground = hasExcludedPackage();
        if (shouldDisableOverlay()) {
            disableOverlay();
        } else if (shouldEnableOverlay()) {
            enableOverlay();
        }
        
    }

    private void registerReceiver() {
        if (receiver == null) {
            receiver = new ExcludedAppReceiver(this::setWatchingEnabled);
        }
        receiver.register(context);
    }

    private void createExecutor() {
        executor = Executors.newSingleThreadScheduledExecutor();
    }

    private boolean hasExcludedPackage() {
        return
                packageChecker.isForegroundPackage("com.android.vending") ||
                        packageChecker.isForegroundPackage("com.google.android.gm") ||
                        packageChecker.isForegroundPackage("com.android.packageinstaller") ||
                        packageChecker.isForegroundPackage("com.google.android.apps.walletnfcrel") ||
                        packageChecker.isForegroundPackage("com.google.android.gms");
    }

    /**
     * enableOverlay and disableOverlay always leave the two flags opposite, each recording which
     * broadcast went out last.
     */
    private void enableOverlay() {
        AppBroadcasts.sendAppClosed(context);
        overlayDisabled = false;
        overlayEnabled = true;
    }

    private void disableOverlay() {
        AppBroadcasts.sendAppOpened(context);
        overlayDisabled = true;
        overlayEnabled = false;
    }

    private boolean shouldEnableOverlay() {
        return !overlayEnabled && !excludedAppForeground;
    }

    private boolean shouldDisableOverlay() {
        return !overlayDisabled && excludedAppForeground;
    }

    private void startWatching() {
        // A shut-down executor accepts no new tasks, so a fresh one is created when watching
        // restarts.
        if (executor.isShutdown()) createExecutor();
        // The first check runs at once, then once every 1500 ms.
        executor.scheduleAtFixedRate(
                this::checkForegroundApp,
                0L,
                1500L,
                TimeUnit.MILLISECONDS
        );
    }

    /**
     * shutdown lets a running check finish but starts no more. The flags are not reset, so after a
     * restart a broadcast is sent only if the state differs from the last one sent.
     */
    private void stopWatching() {
        if (executor != null && !executor.isShutdown())
            executor.shutdown();
    }

    public void setWatchingEnabled(boolean enabled) {
        if (enabled) {
            startWatching();
        } else {
            stopWatching();
        }
    }

    public void destroy() {
        try {
            // The receiver is registered with LocalBroadcastManager, so it must be removed there.
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            Logger.error(logTag, "IllegalArgumentException: receiver not registered: " + e.getMessage());
        }
        stopWatching();
    }

}
