/*
 * Sets up process-wide state when the application starts: uncaught-exception handling, logging
 * output, and one PremiumManager that immediately asks billing whether premium_upgrade is owned.
 * Activities reach that manager through getPremiumManager or PremiumManager.from, so billing state
 * and the stored premium flag are shared across the process.
 */
package net.obdator.brightnesscontroldimmer.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;

import net.obdator.brightnesscontroldimmer.crash.CrashReporter;
import logging.Logger;
import logging.EventLogger;

import unnamed.CustomizedExceptionHandler;

public class App extends Application {

    private PremiumManager premiumManager;

    @Override
    public void onCreate() {

        // This handler covers only super.onCreate; installCrashHandler below replaces it, leaving
        // CrashReporter as the default handler afterwards.
        Thread.setDefaultUncaughtExceptionHandler(new CustomizedExceptionHandler("StackTraces"));
        super.onCreate();

        installCrashHandler();

        configureLogging();

        premiumManager = new PremiumManager(this);
        // No callbacks are registered at this point, so this startup query's result is only
        // written to preferences.
        premiumManager.queryPurchase("premium_upgrade");
    }

    public PremiumManager getPremiumManager() {
        return premiumManager;
    }

    /**
     * When this function is called, the entire app task is removed.
     */
    public static void closeActivityTask(Activity activity) {
        // Uses the strongest call the running API level offers; below JELLY_BEAN only the given
        // activity can be finished, so System.exit ends the process to drop the rest of the task.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.finishAndRemoveTask();
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            activity.finishAffinity();
        }
        else {
            activity.finish();
            System.exit(0);
        }

    }

    private void installCrashHandler() {
        final Context context = getApplicationContext();
        Thread.setDefaultUncaughtExceptionHandler(new CrashReporter(context));
    }

    private void configureLogging() {
        Logger.setEnabled(false);

        Logger.setOutput(EventLogger.getInstance());
    }

}
