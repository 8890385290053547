/*
 * Passes a successful task's result to a SuccessListener on a chosen executor and ignores every
 * other outcome. onCancel clears the listener under the lock, and SuccessRunnable checks it again
 * under that lock.
 */
package app.tasks;

import java.util.concurrent.Executor;

import javax.annotation.Nullable;
import javax.annotation.concurrent.GuardedBy;

final class SuccessForwarder<TResult> implements CompletionListener<TResult> {
    final Object lock = new Object();

    private final Executor executor;

    /**
     * The wildcard lets a listener typed for a supertype of the result receive it.
     */
    @Nullable
    @GuardedBy("mLock")
    SuccessListener<? super TResult> listener;

    public SuccessForwarder(Executor executor, SuccessListener<? super TResult> listener) {
        this.executor = executor;
        this.listener = listener;
    }

    @Override
    public final void onComplete(Task<TResult> task) {
        if (!task.isSuccessful()) {
            return;
        }
        synchronized (this.lock) {
            if (this.listener == null) {
                return;
            }
        }
        executor.execute(new SuccessRunnable(this, task));
    }

    @Override
    public final void onCancel() {
        synchronized (this.lock) {
            this.listener = null;
        }
    }
}
