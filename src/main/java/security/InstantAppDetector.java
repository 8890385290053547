package security;

import android.content.Context;

import androidx.annotation.RecentlyNonNull;

import z2.n_2;

/**
 * Detects whether the application is running as an instant app.
 */
public class InstantAppDetector {
    /** Result cached for the last seen application context. */
    private static Boolean lastResult = null;

    private static Context lastContext = null;

    /** Checks if the current application is running as an instant app. */
    public static synchronized boolean isInstantApp2(@RecentlyNonNull Context context) {
        // Reuse the cached result if the application context is the same as last time.
        Context applicationContext = context.getApplicationContext();
        // Compared by identity, so a different application context object always recomputes the
        // result.
        if (lastContext != null && lastResult != null && lastContext == applicationContext) {
            return lastResult;
        }
        // Cleared first: if the lookup below throws, lastResult stays null and the next call
        // reruns it instead of reusing an old answer.
        lastResult = null;
        if (n_2.k()) {
            lastResult = applicationContext.getPackageManager().isInstantApp();
        } else {
            // The instant apps runtime class is only present when running as an instant app
            try {
                context.getClassLoader().loadClass("com.google.android.instantapps.supervisor.InstantAppsRuntime");
                lastResult = Boolean.TRUE;
            } catch (ClassNotFoundException e) {
                lastResult = Boolean.FALSE;
            }
        }
        lastContext = applicationContext;
        return lastResult;
    }
}
