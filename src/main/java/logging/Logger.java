/*
 * A static logger in which every level method goes through write. write prints to logcat only
 * while enabled, then hands the same level, tag and message to the output listener if one is set.
 * Both settings are volatile statics and can be changed at any time.
 */
package logging;

import android.util.Log;

import events.LogListener;

/**
 * App-wide logger. Messages go to logcat while enabled, and always to the output listener when one
 * is set.
 */
public class Logger {

    private static volatile boolean enabled = true;
    private static volatile LogListener output;

    public static void setEnabled(boolean enabled) {
        Logger.enabled = enabled;
    }

    public static void setOutput(LogListener output) {
        Logger.output = output;
    }

    public static void debug(String tag, String message) {
        write(Log.DEBUG, tag, message);
    }

    public static void info(String tag, String message) {
        write(Log.INFO, tag, message);
    }

    public static void warn(String tag, String message) {
        write(Log.WARN, tag, message);
    }

    public static void error(String tag, String message) {
        write(Log.ERROR, tag, message);
    }

    public static void log(String tag, String message) {
        write(Log.VERBOSE, tag, message);
    }

    private static void write(int level, String tag, String message) {
        if (enabled) {
            Log.println(level, tag, message);
        }
        // Copied to a local, so a concurrent setOutput(null) between the null check and the call
        // cannot cause a null dereference.
        LogListener listener = output;
        if (listener != null) {
            listener.log(level, tag, message);
        }
    }
}
