/*
 * Passes a task's cancellation to an OnCanceledListener on a chosen executor. onCancel clears the
 * listener under the lock, and CancelRunnable checks it again under that same lock, so a listener
 * removed before the runnable runs is never called.
 */
package app.tasks;

import java.util.concurrent.Executor;

import javax.annotation.Nullable;
import javax.annotation.concurrent.GuardedBy;

final class CancelForwarder<TResult> implements CompletionListener<TResult> {
    final Object lock = new Object();

    private final Executor executor;

    @Nullable
    @GuardedBy("mLock")
    OnCanceledListener listener;

    public CancelForwarder(Executor executor, OnCanceledListener listener) {
        this.executor = executor;
        this.listener = listener;
    }

    @Override
    public final void onComplete(Task<TResult> task) {
        // Tasks that succeeded or failed are ignored here.
        if (!task.isCanceled()) {
            return;
        }
        synchronized (this.lock) {
            if (this.listener == null) {
                return;
            }
        }
        executor.execute(new CancelRunnable(this));
    }

    @Override
    public final void onCancel() {
        synchronized (this.lock) {
            this.listener = null;
        }
    }
}
