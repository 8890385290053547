/*
 * Runs on the forwarder's executor and calls the listener while holding the forwarder's lock, so
 * onCancel cannot clear it partway through the call.
 */
package app.tasks;

final class CancelRunnable implements Runnable {
    final CancelForwarder forwarder;

    CancelRunnable(CancelForwarder forwarder) {
        this.forwarder = forwarder;
    }

    @Override
    public final void run() {
        synchronized (forwarder.lock) {
            if (forwarder.listener != null) {
                forwarder.listener.onCanceled();
            }
        }
    }
}
