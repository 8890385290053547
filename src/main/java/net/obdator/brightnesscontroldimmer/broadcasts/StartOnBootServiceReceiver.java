/*
 * Starts DimmerService with command type 3 for any broadcast this receiver gets, because the
 * intent's action is not checked. The start call depends on the platform level.
 */
package net.obdator.brightnesscontroldimmer.broadcasts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import net.obdator.brightnesscontroldimmer.service.DimmerService;

import logging.Logger;

public class StartOnBootServiceReceiver extends BroadcastReceiver {
    private static final String TAG = StartOnBootServiceReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.debug(TAG, "onReceive");
        Intent serviceWidgetIntent = new Intent(context, DimmerService.class);
        // 3: boot completed command
        serviceWidgetIntent.putExtra("net.obdator.brightnesscontroldimmer._INTENT_TYPE", 3);
        // From Android O a background start must use startForegroundService, which obliges the
        // service to call startForeground soon after; DimmerService.onCreate does that on O and
        // later.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            context.startService(serviceWidgetIntent);
        } else {
            context.startForegroundService(serviceWidgetIntent);
        }
    }
}
