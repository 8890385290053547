/*
 * Delivers the failed task's exception, passed through v2.ExecutionErrors.wrap, to the forwarder's
 * listener while holding the forwarder's lock. It skips the call if the listener has been cleared.
 */
package app.tasks;

final class FailureRunnable implements Runnable {
    final FailureForwarder forwarder;

    final Task task;

    FailureRunnable(FailureForwarder forwarder, Task task) {
        this.forwarder = forwarder;
        this.task = task;
    }

    @Override
    public final void run() {
        synchronized (forwarder.lock) {
            if (forwarder.listener != null) {
                forwarder.listener.onFailure(v2.ExecutionErrors.wrap(task.getException()));
            }
        }
    }
}
