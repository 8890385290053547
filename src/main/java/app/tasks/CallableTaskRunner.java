/*
 * Runnable that runs a Callable and settles the given completion source with the value it returns
 * or the exception it throws.
 */
package app.tasks;

import java.util.concurrent.Callable;

final class CallableTaskRunner implements Runnable {
    final TaskCompletionSource task;
    final Callable callable;
    CallableTaskRunner(TaskCompletionSource task, Callable callable) {
        this.task = task;
        this.callable = callable;
    }

    @Override
    public final void run() {
        try {
            task.setResult(callable.call());
        } catch (Exception e) {
            task.setException(e);
        } catch (Throwable t) {
            task.setException(new RuntimeException(t));
        }
    }
}
