/*
 * Holds what a then-style chain needs: the executor, the user Continuation and the completion
 * source of the derived task. When the source task completes, it posts a ContinuationTaskRunner to
 * the executor, and that runner reads the continuation and task fields directly. onCancel throws
 * UnsupportedOperationException.
 */
package app.tasks;

import java.util.concurrent.Executor;

final class ContinuationTaskListener<TResult, TContinuationResult> implements CompletionListener<TResult> {

    private final Executor executor;
    final Continuation<TResult, TContinuationResult> continuation;
    final TaskCompletionSource<TContinuationResult> task;

    public ContinuationTaskListener(
            Executor executor,
            Continuation<TResult, TContinuationResult> continuation,
            TaskCompletionSource<TContinuationResult> task
    ) {
        this.executor = executor;
        this.continuation = continuation;
        this.task = task;
    }

    @Override
    public final void onComplete(Task<TResult> task) {
        executor.execute(new ContinuationTaskRunner(this, task));
    }

    @Override
    public final void onCancel() {
        throw new UnsupportedOperationException();
    }
}
