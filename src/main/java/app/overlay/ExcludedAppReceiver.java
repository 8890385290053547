/*
 * Turns two in-app broadcast actions into a boolean callback: the start action reports true and
 * the stop action reports false. register listens for both through LocalBroadcastManager, so only
 * broadcasts sent through that manager inside the app arrive here.
 */
package app.overlay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import callback.Callback;

public class ExcludedAppReceiver extends BroadcastReceiver {
    private final Callback<Boolean> callback;

    public ExcludedAppReceiver(Callback<Boolean> callback) {
        this.callback = callback;
    }

    /**
     * Any other action is ignored and no callback is made.
     */
    private void handleIntent(final Intent intent) {
        if (intent.getAction().equals("com.example.dimmer.START_OVERLAY_EXCLUDED_APP_WATCHER")) {
            callback.onResult(true);
        }
        if (intent.getAction().equals("com.example.dimmer.STOP_OVERLAY_EXCLUDED_APP_WATCHER")) {
            callback.onResult(false);
        }
    }

    public void register(Context context) {
        IntentFilter intentFilter = new IntentFilter("com.example.dimmer.START_OVERLAY_EXCLUDED_APP_WATCHER");
        intentFilter.addAction("com.example.dimmer.STOP_OVERLAY_EXCLUDED_APP_WATCHER");
        LocalBroadcastManager.getInstance(context).registerReceiver(this, intentFilter);
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        handleIntent(intent);
    }
}
