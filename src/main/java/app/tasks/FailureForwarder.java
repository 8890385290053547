/*
 * Passes a task's failure to a FailureListener on a chosen executor and ignores successful and
 * canceled tasks. onCancel clears the listener under the lock, and FailureRunnable checks it again
 * under the same lock, so a listener removed before the runnable runs is not called.
 */
package app.tasks;

import java.util.concurrent.Executor;

import javax.annotation.Nullable;
import javax.annotation.concurrent.GuardedBy;

final class FailureForwarder<TResult> implements CompletionListener<TResult> {
    final Object lock = new Object();

    private final Executor executor;

    @Nullable
    @GuardedBy("mLock")
    FailureListener listener;

    public FailureForwarder(Executor executor, FailureListener listener) {
        this.executor = executor;
        this.listener = listener;
    }

    @Override
    public final void onComplete(Task<TResult> task) {
        if (task.isSuccessful() || task.isCanceled()) {
            return;
        }
        synchronized (this.lock) {
            if (this.listener == null) {
                return;
            }
        }
        executor.execute(new FailureRunnable(this, task));
    }

    @Override
    public final void onCancel() {
        synchronized (this.lock) {
            this.listener = null;
        }
    }
}
