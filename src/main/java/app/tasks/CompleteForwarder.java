/*
 * Hands every finished task, whatever its outcome, to an OnCompleteListener on a chosen executor.
 * Clearing the listener through onCancel under the lock keeps CompleteRunnables that run later
 * from calling it.
 */
package app.tasks;

import java.util.concurrent.Executor;

import javax.annotation.Nullable;
import javax.annotation.concurrent.GuardedBy;

final class CompleteForwarder<TResult> implements CompletionListener<TResult> {
    final Object lock = new Object();

    private final Executor executor;

    @Nullable
    @GuardedBy("mLock")
    OnCompleteListener<TResult> listener;

    public CompleteForwarder(Executor executor, OnCompleteListener<TResult> listener) {
        this.executor = executor;
        this.listener = listener;
    }

    @Override
    public final void onComplete(Task<TResult> task) {
        synchronized (this.lock) {
            if (this.listener == null) {
                return;
            }
        }
        // The null check above only avoids queuing work. The runnable checks again because the
        // listener may be cleared before it runs.
        executor.execute(new CompleteRunnable(this, task));
    }

    @Override
    public final void onCancel() {
        synchronized (this.lock) {
            this.listener = null;
        }
    }
}
