/*
 * A ContentObserver that, on each change it is told of, reads Settings.System.SCREEN_BRIGHTNESS
 * and posts it to the handler as message what 3, with the raw value in arg1 and 0 in arg2.
 */
package brightness;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;

/**
 * Observes the system brightness and messages the handler with what 3 and the new raw value.
 */
public class BrightnessObserver extends ContentObserver {

    private final Handler handler;
    private final ContentResolver contentResolver;

    public BrightnessObserver(Handler handler, ContentResolver contentResolver) {
        super(handler);
        this.handler = handler;
        this.contentResolver = contentResolver;
    }

    @Override
    public void onChange(boolean selfChange) {
        // 0 is used when the setting is absent, so the handler then receives 0.
        int brightness = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS, 0);
        handler.obtainMessage(3, brightness, 0).sendToTarget();
    }
}
