/*
 * Defers billing work until the BillingClient is connected, using a BillingConnector built on the
 * same client. runWhenConnected hands its data to the callback at once when connected. Otherwise
 * it starts a connection and delivers the data from the setup-finished action. A disconnect is
 * logged and forwarded to the listener given at construction.
 */
package net.obdator.brightnesscontroldimmer.billing;

import com.android.billingclient.api.BillingClient;

import callback.Callback;

import logging.Logger;

public class BillingConnection  {

    private static final String TAG = "b";

    private final BillingConnector connection;
    private final Runnable disconnectListener;

    public BillingConnection(BillingClient billingClient, Runnable disconnectListener) {
        connection = new BillingConnector(billingClient);
        this.disconnectListener = disconnectListener;
    }

    protected boolean isConnected() {
        return connection.isConnected();
    }

    protected <T> void runWhenConnected(T data, Callback<T> callback) {
        if (!isConnected()) {
            // The callback runs only if the connector invokes this setup-finished action;
            // onDisconnected is passed as its disconnect action.
            connectAndRun(() -> deliverResult(callback, data), this::onDisconnected);
        } else {
            callback.onResult(data);
        }
    }

    protected void onDisconnected() {
        Logger.warn(TAG, "GooglePlayConnection disconnected");
        // The listener may be null, in which case only the warning is logged.
        if (disconnectListener != null) {
            disconnectListener.run();
        }
    }

    protected void connectAndRun(Runnable onSetupFinished, Runnable onDisconnected) {
        connection.startConnection(onSetupFinished, onDisconnected);
    }

    private static void deliverResult(Callback callback, Object data) {
        callback.onResult(data);
    }

}
