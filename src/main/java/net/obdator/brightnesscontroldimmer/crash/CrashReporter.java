package net.obdator.brightnesscontroldimmer.crash;

import android.content.Context;

import logging.EventLogger;

/**
 * Crash reporting: the app's uncaught-exception handler and its static report calls, all handed on
 * to logging.EventLogger. An uncaught exception then goes on to the handler that was installed
 * before this one.
 */
public class CrashReporter implements Thread.UncaughtExceptionHandler {

    private final Thread.UncaughtExceptionHandler previousHandler;

    public CrashReporter(Context context) {
        this.previousHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    public static void setCustomKey(String key, boolean value) {
        EventLogger.getInstance().setFlag(key, value);
    }

    public static void logException(Throwable throwable) {
        EventLogger.getInstance().logException(throwable);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        logException(throwable);
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        }
    }
}
