/*
 * Links a source task to a derived completion source through a SuccessContinuation. On completion
 * it posts a ContinuationRunnable, built from itself and the task, to the executor. As a success,
 * failure and cancel listener, it copies each outcome it receives onto the derived source, so a
 * later task's result, exception or cancellation becomes the derived task's outcome. onCancel
 * throws UnsupportedOperationException.
 */
package app.tasks;

import java.util.concurrent.Executor;

final class ExecutorTaskForwarder<TResult, TContinuationResult> implements SuccessListener<TContinuationResult>, FailureListener, OnCanceledListener, CompletionListener<TResult> {
    final SuccessContinuation<TResult, TContinuationResult> continuation;
    private final Executor executor;
    private final TaskCompletionSource<TContinuationResult> result;

    public ExecutorTaskForwarder(Executor executor, SuccessContinuation<TResult, TContinuationResult> continuation, TaskCompletionSource<TContinuationResult> result) {
        this.executor = executor;
        this.continuation = continuation;
        this.result = result;
    }

    @Override
    public final void onComplete(Task<TResult> task) {
        this.executor.execute(new ContinuationRunnable(this, task));
    }

    @Override
    public final void onCancel() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void onCanceled() {
        this.result.setCanceled();
    }

    @Override
    public final void onSuccess(TContinuationResult result) {
        this.result.setResult(result);
    }

    @Override
    public final void onFailure(Exception exception) {
        this.result.setException(exception);
    }
}
