/*
 * Turns handler messages into overlay changes and service starts. Codes 1 and 2 remove or add the
 * dim overlay. Code 3 and the brightness-mode code each start the dimmer service with an intent
 * whose type extra says which change happened. Every message is logged, including unknown codes,
 * which log an empty description.
 */
package app.monitor;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import brightness.BrightnessEvents;

import app.overlay.DimOverlay;

import net.obdator.brightnesscontroldimmer.service.DimmerService;

import logging.Logger;

public final class BrightnessMessageHandler extends Handler {
    private static final String TAG = BrightnessMessageHandler.class.getSimpleName();
    private final DimOverlay overlay;
    private final Context context;

    public BrightnessMessageHandler(Context context, DimOverlay overlay) {
        this.overlay = overlay;
        this.context = context;
    }

    /**
     * Type 7 goes with a brightness value change; the next method's type 8 goes with a mode
     * change.
     */
    private Intent newBrightnessChangedIntent() {
        Intent intent = new Intent(context, DimmerService.class);
        intent.putExtra("net.obdator.brightnesscontroldimmer._INTENT_TYPE", 7);
        return intent;
    }

    private Intent newBrightnessModeChangedIntent() {
        Intent intent = new Intent(context, DimmerService.class);
        intent.putExtra("net.obdator.brightnesscontroldimmer._INTENT_TYPE", 8);
        return intent;
    }

    @Override
    public void handleMessage(Message msg) {
        // Stays empty for unmatched codes, so the log line then prints only its prefix.
        String logMessage = "";
        if (msg.what == 1) {
            overlay.removeOverlay();
            logMessage = "apk installation detected";
        } else if (msg.what == 2) {
            overlay.addOverlay();
            logMessage = "apk installation NOT detected";
        } else if (msg.what == 3) {
            // arg1 appears only in the log; the service intent does not carry the new value.
            logMessage = "system brightness changed: " + msg.arg1;
            context.startService(newBrightnessChangedIntent());
        } else if (msg.what == BrightnessEvents.MODE_CHANGED ) {
            logMessage = "system brightness mode changed: " + msg.arg1;
            context.startService(newBrightnessModeChangedIntent());
        }

        Logger.log(TAG, "MESSAGE: " + logMessage);
    }
}
