/*
 * Writes boolean values to the app's default SharedPreferences through a context held in a static
 * field. init must run before any save and only once per process. All instances share that static
 * context.
 */
package net.obdator.brightnesscontroldimmer.app.persistence;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

public class SharedPreferencesSaver {
    public static Context context;

    public static final class SharedPreferencesSaverIsAlreadyInitialized extends RuntimeException{}
    public static final class SharedPreferencesSaverNotInitializedException extends RuntimeException{}

    private static SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void init(Context context) {
        if (SharedPreferencesSaver.context != null) {
            // A second init in the same process fails here rather than replacing the stored
            // context.
            throw new SharedPreferencesSaverIsAlreadyInitialized();
        }
        SharedPreferencesSaver.context = context;
    }

    public void saveBooleanSync(String key, boolean value) {
        // commit finishes the write before returning; its boolean result is not checked.
        getPreferences().edit().putBoolean(key, value).commit();
    }

    public void saveBooleanAsync(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }
}
