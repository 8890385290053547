package notifications;

import android.app.NotificationManager;
import android.content.Context;

import androidx.preference.PreferenceManager;

/**
 * Settings of the foreground notification: its channel importance and whether a preset or auto
 * tap closes the notification shade.
 */
public class IconManager {

    public static final int defaultImportance = NotificationManager.IMPORTANCE_LOW;

    public static boolean closeShadeOnClick;

    public static int getImportance(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt("pref_notification_importance", defaultImportance);
    }
}
