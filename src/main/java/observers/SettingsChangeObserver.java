package observers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Runs the first runnable when an excluded app comes to the foreground and the second when it
 * leaves, as OverlayWatcher reports through dimmer.AppBroadcasts.
 */
public class SettingsChangeObserver extends BroadcastReceiver {

    private final Runnable onAppOpened;
    private final Runnable onAppClosed;

    public SettingsChangeObserver(Runnable onAppOpened, Runnable onAppClosed) {
        this.onAppOpened = onAppOpened;
        this.onAppClosed = onAppClosed;
    }

    public void register(Context context) {
        IntentFilter filter = new IntentFilter("com.example.appstate.APP_OPENED");
        filter.addAction("com.example.appstate.APP_CLOSED");
        LocalBroadcastManager.getInstance(context).registerReceiver(this, filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.example.appstate.APP_OPENED".equals(intent.getAction())) {
            onAppOpened.run();
        } else {
            onAppClosed.run();
        }
    }
}
