/*
 * Connects a BillingClient and records whether setup succeeded. startConnection gives the client a
 * fresh SetupListener that carries the caller's two Runnables. The client later calls that
 * listener back, and the listener writes the shared connected flag and runs onSuccess or
 * onDisconnected. isConnected only reads that flag, so it reports false until a setup result with
 * response code OK has arrived.
 */
package net.obdator.brightnesscontroldimmer.billing;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;

import logging.Logger;

/**
 * This class makes initial attempt to send "connect" message to BillingClient
 * and handles billing client state changes.
 *
 */
public class BillingConnector {

    private static final String TAG = "k";
    /**
     * Written only by SetupListener callbacks. It is false from construction until an OK setup
     * result, and is reset to false on a failed setup or a disconnect.
     */
    private boolean connected;
    private final BillingClient billingClient;

    public BillingConnector(BillingClient billingClient) {
        this.billingClient = billingClient;
    }

    private class SetupListener implements BillingClientStateListener {

        private final Runnable onSuccess;
        private final Runnable onDisconnected;

        public SetupListener(Runnable onSuccess, Runnable onDisconnected) {
            this.onSuccess = onSuccess;
            this.onDisconnected = onDisconnected;
        }

        @Override
        public void onBillingSetupFinished(BillingResult billingResult) {
            if (billingResult.getResponseCode() ==
                    BillingClient.BillingResponseCode.OK) {
                onSetupFinished();
            } else {
                // A failed setup runs neither Runnable, so a caller waiting on onSuccess sees
                // nothing beyond the error log.
                onSetupFailed(billingResult);
            }
        }

        private void onSetupFinished() {
            connected = true;
            Logger.info(TAG, "doBillingSetupFinished");
            onSuccess.run();
        }

        private void onSetupFailed(BillingResult billingResult) {
            connected = false;
            Logger.error(TAG,"doBillingSetupFailed: failed: billingResult: " + billingResult.getResponseCode());
        }

        @Override
        public void onBillingServiceDisconnected() {
            connected = false;
            Logger.error(TAG, "onBillingServiceDisconnected");
            onDisconnected.run();
        }
    }

    protected void startConnection(Runnable onSuccess, Runnable onDisconnected) {
        // Each call makes a new listener, so the Runnables passed here apply only to the
        // connection attempt started by this call.
        BillingClientStateListener listener = new SetupListener(onSuccess, onDisconnected);
        billingClient.startConnection(listener);
    }

    protected boolean isConnected() {
        return connected;
    }
}
