package brightness;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.os.Handler;

/**
 * Observes the system brightness mode and messages the handler with MODE_CHANGED and the new mode.
 */
public class BrightnessEvents extends ContentObserver {

    public static final int MODE_CHANGED = 4;

    private final Handler handler;
    private final ContentResolver contentResolver;

    public BrightnessEvents(Handler handler, ContentResolver contentResolver) {
        super(handler);
        this.handler = handler;
        this.contentResolver = contentResolver;
    }

    @Override
    public void onChange(boolean selfChange) {
        handler.obtainMessage(MODE_CHANGED, BrightnessSettings.getBrightnessMode(contentResolver), 0).sendToTarget();
    }
}
