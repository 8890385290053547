/*
 * Reads the task's result on the forwarder's executor and hands it to the listener under the
 * forwarder's lock, skipping the call once the listener is cleared.
 */
package app.tasks;

final class SuccessRunnable implements Runnable {
    final SuccessForwarder forwarder;

    final Task task;

    SuccessRunnable(SuccessForwarder forwarder, Task task) {
        this.forwarder = forwarder;
        this.task = task;
    }

    @Override
    public final void run() {
        synchronized (forwarder.lock) {
            if (forwarder.listener != null) {
                forwarder.listener.onSuccess(task.getResult());
            }
        }
    }
}
