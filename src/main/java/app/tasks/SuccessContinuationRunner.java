/*
 * Runs on the executor after the source task completes. An exception thrown by the continuation
 * settles the owner's completion source directly. A null return reaches the owner as a
 * NullPointerException through onFailure. Otherwise the owner subscribes to the returned task on
 * the background executor.
 */
package app.tasks;

import com.google.android.gms.tasks.RuntimeExecutionException;

import java.util.concurrent.Executor;

/**
 * Runs owner's Continuation on the completed task, then forwards the outcome of the task it
 * returned to owner.
 */
final class SuccessContinuationRunner implements Runnable {

    final ContinuationRelay owner;
    final Task task; // Completed task handed to the continuation.

    SuccessContinuationRunner(ContinuationRelay owner, Task task) {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public final void run() {
        Task continuationResult;
        try {
            continuationResult = owner.continuation.then(task);
        } catch (RuntimeExecutionException e) {
            if (e.getCause() instanceof Exception) {
                owner.completionSource.setException((Exception)e.getCause());
            } else {
                owner.completionSource.setException(e);
            }
            return;
        } catch (Exception e) {
            owner.completionSource.setException(e);
            return;
        }

        // Checked before subscribing because listeners cannot be added to a null task.
        if (continuationResult == null) {
            owner.onFailure(new NullPointerException("Continuation returned null"));
            return;
        }

        // The follow-up callbacks run on backgroundExecutor, whichever executor ran this runnable.
        Executor executor = TaskExecutors.backgroundExecutor;
        continuationResult.addOnSuccessListener(executor, owner);
        continuationResult.addOnFailureListener(executor, owner);
        continuationResult.addOnCanceledListener(executor, owner);
    }
}
