/*
 * Turns screen-on and screen-off broadcasts into power-button presses and runs injected actions.
 * Each SCREEN_ON or SCREEN_OFF counts as one press through recordPress. Once four presses land
 * with no gap above 1250 ms, deactivateAction runs. After that check, the matching screenOnAction
 * or screenOffAction runs on every screen event. The press count and last press time are kept per
 * instance, so counting only spans events delivered to the same receiver object.
 */
package dimmer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import logging.Logger;

public class PowerButtonReceiver extends BroadcastReceiver {

    private static final String TAG = PowerButtonReceiver.class.getSimpleName();

    private final int maxPressCount = 4;
    /**
     * Starts at 0, so the first press falls far outside the window and starts the count at 1.
     */
    private long lastPressTime = 0;
    private final int pressWindowMs = 1250; // max time in ms between consecutive power-button presses.
    private int pressCount = 0;

    private final Runnable deactivateAction;
    private final Runnable screenOnAction;
    private final Runnable screenOffAction;

    public PowerButtonReceiver(Runnable deactivateAction, Runnable screenOnAction, Runnable screenOffAction) {
        this.deactivateAction = deactivateAction;
        this.screenOnAction = screenOnAction;
        this.screenOffAction = screenOffAction;
    }

    /**
     * Records a single power press
     *
     * @return true if max presses reached, false otherwise
     */
    private boolean recordPress() {
        // Example: presses at 0, 1000, 2000 and 3000 ms give counts 1 to 4, and the last one
        // returns true; a gap of 1300 ms instead drops the count back to 1.
        if (isWithinPressWindow()) {
            pressCount++;
            Logger.log(TAG, "PWR_BTN single press detected: " + pressCount);
        } else {
            pressCount = 1;
            Logger.log(TAG, "PWR_BTN RESET: " + pressCount);
        }

        // record last press time.
        lastPressTime = System.currentTimeMillis();

        // Max press reached or not
        if (pressCount >= maxPressCount) {
            Logger.log(TAG, "PWR_BTN MAX PRESSES DETECTED: " + pressCount);

            // reset count
            pressCount = 0;

            return true;
        }

        return false;
    }

    private void deactivateDimming() {
        Logger.log(TAG, String.format("Deactivating dimming service: PWR_BTN pressed: %d in %s sec", maxPressCount, 5000));
        deactivateAction.run();
    }

    private boolean isWithinPressWindow() {
        return (System.currentTimeMillis() - lastPressTime) <= this.pressWindowMs;
    }

    private boolean handleScreenEvent(Intent intent) {
        final String action = intent.getAction();
        if (action.equals(Intent.ACTION_SCREEN_OFF) || action.equals(Intent.ACTION_SCREEN_ON)) {
            Logger.log(TAG, action);
            return recordPress();
        }

        return false;
    }

    private void handleScreenOff() {
        Logger.log("[BroadcastReceiver]", "Screen OFF");
        screenOffAction.run();
    }

    private void handleScreenOn() {
        Logger.log("[BroadcastReceiver]", "Screen ON");
        screenOnAction.run();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.log(TAG, "onReceive");

        // Deactivation runs before the screen action for the same event.
        boolean maxPressesReached = handleScreenEvent(intent);
        if (maxPressesReached) {
            deactivateDimming();
        }

        if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
            handleScreenOn();
        }
        else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
            handleScreenOff();
        }
    }

}
