/*
 * Sends action-only Intents through the process-wide LocalBroadcastManager, so only receivers
 * registered with that manager in this app see them; the two fixed actions mark the app opening
 * and closing.
 */
package dimmer;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class AppBroadcasts {
    public static void sendAppClosed(Context context) {
        broadcastAction(context, "com.example.appstate.APP_CLOSED");
    }

    public static void sendAppOpened(Context context) {
        broadcastAction(context, "com.example.appstate.APP_OPENED");
    }

    public static Intent createActionIntent(String action) {
        Intent i = new Intent();
        i.setAction(action);

        return i;
    }

    public static void broadcastAction(Context context, String action) {
        LocalBroadcastManager.getInstance(context)
                .sendBroadcast(createActionIntent(action));
    }

}
