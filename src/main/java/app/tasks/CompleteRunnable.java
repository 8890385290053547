/*
 * Carries the finished task to the forwarder's executor and passes it to the listener under the
 * forwarder's lock, skipping the call if the listener was cleared.
 */
package app.tasks;

final class CompleteRunnable implements Runnable {
    final CompleteForwarder forwarder;

    final Task task;

    CompleteRunnable(CompleteForwarder forwarder, Task task) {
        this.forwarder = forwarder;
        this.task = task;
    }

    @Override
    public final void run() {
        synchronized (forwarder.lock) {
            if (forwarder.listener != null) {
                forwarder.listener.onComplete(task);
            }
        }
    }
}
