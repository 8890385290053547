/*
 * Links a continuation that returns a Task to a TaskCompletionSource. When the first task
 * completes, a SuccessContinuationRunner is queued on the executor. The success, failure and
 * cancel callbacks pass whatever outcome they receive on to the completion source.
 */
package app.tasks;

import java.util.concurrent.Executor;

final class ContinuationRelay<TResult, TContinuationResult> implements SuccessListener<TContinuationResult>, FailureListener, OnCanceledListener, CompletionListener {
    private final Executor executor;

    final Continuation<TResult, Task<TContinuationResult>> continuation;

    final TaskCompletionSource<TContinuationResult> completionSource;

    public ContinuationRelay(Executor executor, Continuation<TResult, Task<TContinuationResult>> continuation,
                             TaskCompletionSource<TContinuationResult> completionSource) {
        this.executor = executor;
        this.continuation = continuation;
        this.completionSource = completionSource;
    }

    @Override
    public final void onComplete(Task task) {
        // The task is handed to the runner, and nothing from the continuation runs on the calling
        // thread.
        executor.execute(new SuccessContinuationRunner(this, task));
    }

    @Override
    public final void onCancel() {
        // Removing this relay is not supported, and calling onCancel always throws.
        throw new UnsupportedOperationException();
    }

    @Override
    public final void onCanceled() {
        completionSource.trySetCanceled();
    }

    @Override
    public final void onSuccess(TContinuationResult result) {
        completionSource.trySetResult(result);
    }

    @Override
    public final void onFailure(Exception exception) {
        completionSource.trySetException(exception);
    }
}
